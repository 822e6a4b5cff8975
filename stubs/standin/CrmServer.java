package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the push CRM server, an outside service. An HTTP server on loopback that keeps the
 * devices registered through register_download, forgets them through unregister_download, and
 * records each call of the checking gif. It answers register and unregister as the CRM does:
 * {"success":[{"description":...}]} or {"errors":[{"description":...}]}.
 */
public class CrmServer {
	
	/** What a register_download call recorded. */
	public static class Device {
		public String uid, timeZoneId, language, versionId, firmware, model, registrationId;
		public List<String> tokens;
		
		public String toString() {
			return "uid=" + uid + " zone=" + timeZoneId + " language=" + language + " version=" + versionId
					+ " tokens=" + tokens + " firmware=" + firmware + " model=" + model + " registrationId=" + registrationId;
		}
	}
	
	private static final String[] FIELDS = {"FIRMWARE", "MODEL", "REGISTRATION_ID"};
	/** A transparent 1x1 GIF. */
	private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 0, ';'};
	
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final List<String> checks = new ArrayList<String>();
	
	public CrmServer(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/register_download/", exchange -> answer(exchange, register(exchange)));
		server.createContext("/unregister_download/", exchange -> answer(exchange, unregister(exchange)));
		server.createContext("/static/a.gif", exchange -> {
			synchronized (this) {
				checks.add(exchange.getRequestURI().getQuery());
			}
			exchange.getResponseHeaders().set("Content-Type", "image/gif");
			exchange.sendResponseHeaders(200, GIF.length);
			exchange.getResponseBody().write(GIF);
			exchange.close();
		});
		server.start();
	}
	
	public synchronized Device device(String uid) {
		return devices.get(uid);
	}
	
	public synchronized List<Device> devices() {
		return new ArrayList<Device>(devices.values());
	}
	
	/** The query of each checking call: registration id, ";check," and the version id. */
	public synchronized List<String> checks() {
		return new ArrayList<String>(checks);
	}
	
	/** /register_download/uid/zone/language/version/tokens, with the device fields as a form. */
	private synchronized String register(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		String[] segments = {"uid", "zone", "language", "version"};
		for (int i = 0; i < segments.length; i++) {
			if (path.length <= i + 2 || path[i + 2].length() == 0) {
				return error("missing " + segments[i]);
			}
		}
		if (!path[3].matches("[0-9]+")) {
			return error("invalid zone " + path[3]);
		}
		for (String field : FIELDS) {
			if (form.get(field) == null || form.get(field).length() == 0) {
				return error("missing " + field);
			}
		}
		Device device = new Device();
		device.uid = path[2];
		device.timeZoneId = path[3];
		device.language = path[4];
		device.versionId = path[5];
		device.tokens = new ArrayList<String>();
		if (path.length > 6) {
			for (String token : path[6].split("_")) {
				if (token.length() > 0) device.tokens.add(token);
			}
		}
		device.firmware = form.get("FIRMWARE");
		device.model = form.get("MODEL");
		device.registrationId = form.get("REGISTRATION_ID");
		devices.put(device.uid, device);
		System.out.println("CRM stand-in: registered " + device);
		return "{\"success\":[{\"description\":\"registered " + device.uid + "\"}]}";
	}
	
	/** /unregister_download/uid/version */
	private synchronized String unregister(HttpExchange exchange) {
		String[] path = exchange.getRequestURI().getPath().split("/");
		if (path.length < 4 || devices.remove(path[2]) == null) {
			return error("unknown device " + Arrays.toString(path));
		}
		System.out.println("CRM stand-in: unregistered " + path[2]);
		return "{\"success\":[{\"description\":\"unregistered " + path[2] + "\"}]}";
	}
	
	private static String error(String description) {
		return "{\"errors\":[{\"description\":\"" + description + "\"}]}";
	}
	
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString("UTF-8");
	}
	
	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		exchange.close();
	}
}
