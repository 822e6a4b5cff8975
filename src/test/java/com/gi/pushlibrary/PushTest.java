/*
 * Runs the push flow through real broadcasts and services. Launching WhackManiaActivity starts a
 * REGISTER request, and C2DMService answers it with a REGISTRATION broadcast.
 * Device.runStartedService then idles the main looper so the receiver runs, and runs the push
 * service that the receiver started, which talks to CrmServer over HTTP. Push messages take the
 * same path through C2DMService.deliver, and their effects are read from NotificationManager, the
 * CRM's check list and preferences. Each test begins with a fresh process, but the CRM server is
 * shared, so assertions read records by this test's uid or by a registration id that is new on
 * each registration.
 */
package com.gi.pushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.pushlibrary.c2dm.C2DMessaging;
import com.gi.pushlibrary.data.C2DMData;
import com.gi.pushlibrary.data.C2DMDataTokens;
import com.ralteza.InitPush;
import com.selterex.WhackManiaActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.C2DMService;
import standin.CrmServer;
import support.Device;

/** Push end to end: the game, the C2DM service stand-in, the push service and the CRM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The ANDROID_ID each process reports; the CRM keys its records by it, so crm.device(UID)
	 * finds this device.
	 */
	private static final String UID = "a1b2c3d4";
	/**
	 * C2DMService keys registrations and deliveries by the creator package of the request's
	 * PendingIntent, so deliver accepts only that package.
	 */
	private static final String PACKAGE = "com.selterex.whackmania";

	/**
	 * JUnit builds a new instance for each test, so each test starts with no registrations.
	 */
	private final C2DMService c2dm = new C2DMService();
	/**
	 * Device.crm starts the server once and hands the same one to every test, so its devices and
	 * checks outlive each test.
	 */
	private CrmServer crm;
	private Application app;

	@Before
	public void newProcess() throws Exception {
		crm = Device.crm();
		app = Device.freshProcess(UID);
	}

	/**
	 * Builds the activity through create, start and resume, then pops the next service it started:
	 * the REGISTER request when push init ran, otherwise null.
	 */
	private Intent launch() {
		Robolectric.buildActivity(WhackManiaActivity.class).setup();
		return shadowOf(app).getNextStartedService();
	}

	/**
	 * C2DMService answers with a REGISTRATION broadcast; runStartedService lets the receiver
	 * handle it and then runs the push service it started, which registers the device at the CRM.
	 */
	private void launchAndRegister() throws Exception {
		c2dm.handle(app, launch());
		Device.runStartedService(app);
	}

	/**
	 * Extras come as key, value pairs, so an odd count fails on extras[i + 1]. deliver throws
	 * unless PACKAGE is registered, so every caller registers first.
	 */
	private void push(String... extras) throws Exception {
		Bundle bundle = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		c2dm.deliver(app, PACKAGE, bundle);
		Device.runStartedService(app);
	}

	@Test
	public void launchRegistersTheDeviceAtC2dmAndTheCrmOnce() throws Exception {
		// Calling initPush directly with false must start no service.
		InitPush.getInstance().initPush(app, "94", false, "mail", "sender", null, null, null, null, null);
		assertNull("push off sends nothing", shadowOf(app).getNextStartedService());

		Intent request = launch();
		// The request must carry the C2DM register action, target the services package and hold
		// the game's sender id.
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals(WhackManiaActivity.PUSH_SENDER_ID, request.getStringExtra("sender"));
		c2dm.handle(app, request);
		Device.runStartedService(app);

		// The push service's register_download call stored the device under this process's
		// ANDROID_ID.
		CrmServer.Device device = crm.device(UID);
		assertEquals(c2dm.registrationId(PACKAGE), device.registrationId);
		assertEquals("94", device.versionId);
		// The model field joins manufacturer and model with a colon.
		assertEquals(Build.MANUFACTURER + ":" + Build.MODEL, device.model);
		// Tokens reach preferences only after a success answer; the next test shows that an error
		// answer saves nothing.
		assertTrue(new C2DMDataTokens(app).existsInPreferences());

		// Static state is reset but preferences stay, so the saved tokens make the next launch
		// start no request.
		Device.freshProcess(UID);
		assertNull("a registered device sends nothing", launch());
	}

	@Test
	public void aRefusedOrMissingRegistrationSavesNothing() throws Exception {
		app = Device.freshProcess("");
		launchAndRegister();
		// the empty uid drops out of the address, so the CRM reads the language as the zone
		assertEquals("invalid zone en", Device.lastLog("RegisterCRMException"));
		assertFalse(new C2DMDataTokens(app).existsInPreferences());

		// This uid's REGISTER request is never handed to C2DMService, so no registration id
		// exists, registerInGeneraCRM gives false, and the CRM keeps no record.
		Device.freshProcess("not-answered-yet");
		launch();
		assertFalse(C2DMManager.shareC2DMManager().registerInGeneraCRM(app));
		assertNull(crm.device("not-answered-yet"));
	}

	@Test
	public void unregisterReachesC2dmAndThenTheCrm() throws Exception {
		launchAndRegister();
		assertNotNull(crm.device(UID));

		// unregisterInGoogleC2DM starts an UNREGISTER request; the push service that runs on the
		// answer removes the uid at the CRM, as the last assertion checks.
		C2DMManager.shareC2DMManager().unregisterInGoogleC2DM(app);
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", request.getAction());
		c2dm.handle(app, request);
		Device.runStartedService(app);

		assertNull(crm.device(UID));
	}

	@Test
	public void aC2dmErrorReachesOnError() throws Exception {
		// launch pops the activity's own REGISTER request, so the next started service read below
		// is the one with the empty sender.
		launch();
		C2DMessaging.register(app, "");
		c2dm.handle(app, shadowOf(app).getNextStartedService());
		Device.runStartedService(app);

		// C2DMService answers an empty sender with INVALID_SENDER, which the receiver logs under
		// this tag.
		assertEquals("INVALID_SENDER", Device.lastLog("C2DMReceiver-onError"));
	}

	@Test
	public void aPushMessageIsShownInTheStatusBarAndOpensItsTarget() throws Exception {
		launchAndRegister();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		ShadowNotificationManager notifications = shadowOf(manager);

		// With default_notification set to true, the standard notification is built: payload as
		// ticker, name_icon as icon, auto-cancel, the title, and Start_class opening
		// WhackManiaActivity.
		push("payload", "Whack them all!", "title", "WhackMania", "name_icon", "ic_launcher",
				"type_intent", "Start_class", "default_notification", "true");
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Whack them all!", shown.tickerText.toString());
		assertEquals(R.drawable.ic_launcher, shown.icon);
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals("WhackMania", shadowOf(shown).getContentTitle());
		assertEquals(WhackManiaActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clearing first makes get(0) below read only the next notification.
		manager.cancelAll();
		// Without default_notification, the custom layout is used, and View_link opens the url
		// with ACTION_VIEW.
		push("payload", "New levels", "type_intent", "View_link", "url", "http://whackmania.example/news");
		shown = notifications.getAllNotifications().get(0);
		assertEquals(R.layout.custom_notification, shown.contentView.getLayoutId());
		View custom = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("WhackMania", ((TextView) custom.findViewById(R.id.title)).getText().toString());
		assertEquals("New levels", ((TextView) custom.findViewById(R.id.text)).getText().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) custom.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		Intent link = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://whackmania.example/news", link.getDataString());

		manager.cancelAll();
		// A type_notification of Notification with no payload shows nothing.
		push("type_notification", "Notification");
		assertEquals(0, notifications.size());
	}

	@Test
	public void checkAliveCallsTheCrmOnlyForThisVersion() throws Exception {
		launchAndRegister();
		// CrmServer records the gif query as registration id, ";check," and version. The id is new
		// on each registration, so checks from earlier tests never match.
		String check = c2dm.registrationId(PACKAGE) + ";check,94";

		push("payload", "Hi", "check_alive", "true", "check_id", "94");
		// check_id 95 differs from the version 94 that the game sent, so it adds no check.
		push("payload", "Hi", "check_alive", "true", "check_id", "95");
		assertEquals(1, crm.checks().stream().filter(check::equals).count());
		// type_notification Check triggers the check without check_alive, raising the count to 2.
		push("type_notification", "Check", "check_id", "94");
		assertEquals(2, crm.checks().stream().filter(check::equals).count());
	}

	@Test
	public void pushSwitchAndTokensAreSaved() throws Exception {
		launchAndRegister();
		C2DMManager manager = C2DMManager.shareC2DMManager();

		manager.disablePush(app);
		assertFalse(new C2DMData(app).isPushEnabled());
		manager.enablePush(app);
		assertTrue(new C2DMData(app).isPushEnabled());

		// The tokens travel in the register_download address, joined by underscores that CrmServer
		// splits back into the list.
		manager.setListTokens(app, Arrays.asList("moles", "hammers"));
		assertEquals(Arrays.asList("moles", "hammers"), manager.getListTokens());
		assertTrue(manager.registerInGeneraCRM(app));
		assertEquals(Arrays.asList("moles", "hammers"), crm.device(UID).tokens);
		assertEquals(Arrays.asList("moles", "hammers"), new C2DMDataTokens(app).getListTokens());
	}
}
