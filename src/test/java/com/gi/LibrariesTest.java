/*
 * Robolectric tests for the install referrer receiver, connectivity checks, URL helpers,
 * HttpsManager, CsvRow and the Prueba activity. Before each test a JDK HttpServer starts on a free
 * loopback port and records every request as "METHOD path X-Game body" into requests, which the
 * HttpsManager test compares in order; after each test the server stops.
 */
package com.gi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.androidutilities.ads.BaseBroadcastReceiverReferrer;
import com.gi.androidutilities.connectivity.InternetConnection;
import com.gi.androidutilities.net.download.UrlPlus;
import com.gi.genericlibrary.net.HttpsManager;
import com.gi.genericlibrary.parser.csv.CsvColumn;
import com.gi.genericlibrary.parser.csv.CsvRow;
import com.gi.pushlibrary.Prueba;
import com.gi.pushlibrary.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;
	private String base;

	/** Serves /gzip and /plain as JSON, /latin in ISO-8859-1, /missing as 404, and records every request. */
	@Before
	public void serveOnLoopback() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A missing X-Game header is written as "null", and an empty body leaves a trailing
			// space, as in "GET /get null ".
			requests.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-Game")
					+ " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// /latin is encoded in ISO-8859-1, so its ñ only decodes right when the reader is
			// given that charset; every path other than /latin, /plain and /gzip answers "ok".
			byte[] body = path.equals("/latin") ? "{\"day\":\"Mañana\"}".getBytes("ISO-8859-1")
					: path.equals("/plain") || path.equals("/gzip") ? "{\"game\":\"WhackMania\"}".getBytes("UTF-8") : "ok".getBytes();
			if (path.equals("/gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				// try-with-resources closes the GZIPOutputStream, which writes the gzip trailer
				// before the bytes are taken.
				try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
					gzip.write(body);
				}
				body = zipped.toByteArray();
			}
			// For /gzip the length sent is that of the compressed body; /missing is the only 404.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static class Referrer extends BaseBroadcastReceiverReferrer {
		/**
		 * onReceive fills the inherited parametersReferrer, which is returned so the test can
		 * inspect what was parsed.
		 */
		Map<String, String> received(Context context, Intent intent) {
			onReceive(context, intent);
			return parametersReferrer;
		}
	}

	@Test
	public void installReferrerGivesItsKeyValueParametersAndAToast() {
		Intent install = new Intent("com.android.vending.INSTALL_REFERRER");
		Map<String, String> expected = new HashMap<String, String>(Map.of("a", "1", "b", "2"));

		// The extra URL-decodes to "a=1&b=2&c"; the piece without "=" is dropped, leaving {a=1,
		// b=2}, and the raw extra is shown as a toast.
		assertEquals(expected, new Referrer().received(app, install.putExtra("referrer", "a%3D1%26b%3D2%26c")));
		assertEquals("a%3D1%26b%3D2%26c", ShadowToast.getTextOfLatestToast());
		// A different action, or the right action without a referrer extra, yields null.
		assertNull(new Referrer().received(app, new Intent("other").putExtra("referrer", "a%3D1")));
		assertNull(new Referrer().received(app, new Intent("com.android.vending.INSTALL_REFERRER")));
	}

	@Test
	public void connectionNeedsAConnectedActiveNetwork() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NetworkInfo connected = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo disconnected = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		for (NetworkInfo network : Arrays.asList(connected, disconnected, null)) {
			// Both the activity's and the application's ConnectivityManager get the same network,
			// since the checks below are called with each context.
			shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
			// Only a CONNECTED network counts; a DISCONNECTED one and no network at all both give
			// false.
			boolean expected = network == connected;
			assertEquals(expected, InternetConnection.thereIsConnection(activity));
			assertEquals(expected, InternetConnection.thereIsConnection((Context) app));
			assertEquals(expected, InternetConnection.checkConnection(app));
		}
	}

	@Test
	public void existsUrlOnlyForAServedAddress() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once gives a port with nothing listening, so
		// the third URL is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		for (URL url : Arrays.asList(new URL(base + "/ok"), new URL(base + "/missing"), new URL("http://127.0.0.1:" + closedPort + "/ok"))) {
			// Only /ok on the running server counts; a 404 answer counts as not existing.
			boolean served = url.getPath().equals("/ok") && url.getPort() != closedPort;
			assertEquals(served, InternetConnection.existsUrl(url));
			assertEquals(served, UrlPlus.existsUrl(url));
		}
	}

	@Test
	public void readUrlInJsonTakesGzipOrPlainText() throws Exception {
		assertEquals("WhackMania", ((JSONObject) UrlPlus.readUrlInJson(base + "/gzip", UrlPlus.ENCODING_UTF8)).getString("game"));
		assertEquals("WhackMania", ((JSONObject) UrlPlus.readUrlInJson(base + "/plain", UrlPlus.ENCODING_UTF8)).getString("game"));
		// The ISO-8859-1 call names its charset, and "Mañana" must come back intact.
		assertEquals("Mañana", ((JSONObject) UrlPlus.readUrlInJson(base + "/latin", "ISO-8859-1", false)).getString("day"));
	}

	@Test
	public void httpsManagerSendsMethodHeadersAndBody() throws Exception {
		List<BasicNameValuePair> headers = Arrays.asList(new BasicNameValuePair("X-Game", "whackmania"));

		// The form pair is URL-encoded, so "10 pts" arrives as "10+pts".
		assertEquals("ok", EntityUtils.toString(HttpsManager.requestPost(app, base + "/form", headers,
				Arrays.asList(new BasicNameValuePair("score", "10 pts")))));
		assertEquals("ok", EntityUtils.toString(HttpsManager.requestPost(app, base + "/data", "level=2")));
		assertEquals("ok", EntityUtils.toString(HttpsManager.requestGet(app, base + "/get", headers)));
		assertEquals("ok", EntityUtils.toString(HttpsManager.requestGet(app, base + "/get")));
		// The requests made without headers log X-Game as null, and the GET bodies are empty.
		assertEquals(Arrays.asList("POST /form whackmania score=10+pts", "POST /data null level=2",
				"GET /get whackmania ", "GET /get null "), requests);
		// A null URL gives null instead of an exception.
		assertNull(HttpsManager.requestPost(app, null, (List<BasicNameValuePair>) null));
	}

	@Test
	public void csvRowSplitsOnTheDelimiterKeepingEmptyEdgeColumns() {
		// The trailing delimiter keeps a last empty column, and the newline is not part of any
		// value.
		assertEquals(Arrays.asList("a", "b", ""), values(new CsvRow("a;b;\n", ";")));
		// A leading tab gives an empty first column; "\r\n" is stripped as well.
		assertEquals(Arrays.asList("", "b", ""), values(new CsvRow("\tb\t\r\n", "\t")));
		// An empty line yields no columns at all, not one empty column.
		assertTrue(new CsvRow("", ";").getListColumns().isEmpty());
	}

	private static List<String> values(CsvRow row) {
		List<String> values = new ArrayList<String>();
		for (CsvColumn column : row.getListColumns()) {
			values.add(column.getValue());
		}
		return values;
	}

	@Test
	public void pruebaShowsHelloAndLogsTheBuildAndZone() {
		Prueba prueba = Robolectric.buildActivity(Prueba.class).setup().get();

		TextView hello = (TextView) ((ViewGroup) prueba.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(prueba.getString(R.string.hello), hello.getText().toString());
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Prueba")) {
			logged.add(item.msg);
		}
		// The activity logs the SDK level and the default time zone ID under the tag "Prueba".
		assertTrue(logged.contains("VERSION SDK INT: 35"));
		assertTrue(logged.contains("TIME ZONE: " + TimeZone.getDefault().getID()));
	}
}
