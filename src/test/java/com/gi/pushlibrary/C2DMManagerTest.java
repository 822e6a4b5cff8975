/*
 * Robolectric tests of C2DMManager and C2DMDataTokens: the zone number init stores, how
 * validateResponse reads a register answer, and how token data round-trips through preferences and
 * builds the register URL. zoneIdOfDeviceIn changes the JVM-wide default time zone, so the zone
 * test restores it afterwards.
 */
package com.gi.pushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gi.pushlibrary.data.C2DMData;
import com.gi.pushlibrary.data.C2DMDataTokens;
import com.gi.pushlibrary.data.NotificationData;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Device;

@RunWith(RobolectricTestRunner.class)
public class C2DMManagerTest {

	private String zoneIdOfDeviceIn(String zone) throws Exception {
		// The default zone is set before init so that init sees the new zone.
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		Application app = Device.freshProcess("a1b2c3d4");
		C2DMManager.shareC2DMManager().init(app, new NotificationData(app), "mail", "sender", "94", true);
		return C2DMManager.shareC2DMManager().getC2dmData(app).getTimeZoneId();
	}

	@Test
	public void initNumbersTheDeviceZoneByItsCellInTheTimeZoneTable() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			assertEquals("1", zoneIdOfDeviceIn("UTC"));
			assertEquals("21", zoneIdOfDeviceIn("America/New_York"));
			assertEquals("999", zoneIdOfDeviceIn("Antarctica/Troll"));
		} finally {
			// Restores the saved zone even when an assertion fails, so later tests keep the
			// original default.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void validateResponseGivesSuccessTheFirstErrorOrFailure() {
		String success = "\"success\":[{\"description\":\"ok\"}]";
		assertEquals(C2DMManager.REGISTER_SUCCESS, C2DMManager.validateResponse("{" + success + "}"));
		// With both lists present the errors win, and only the first error's description is
		// returned.
		assertEquals("bad uid", C2DMManager.validateResponse("{" + success
				+ ",\"errors\":[{\"description\":\"bad uid\"},{\"description\":\"bad zone\"}]}"));
		// Empty, null, non-JSON text and an object with neither list all give REGISTER_FAILURE.
		for (String failure : new String[] {"", null, "not json", "{}"}) {
			assertEquals(C2DMManager.REGISTER_FAILURE, C2DMManager.validateResponse(failure));
		}
	}

	@Test
	public void dataComesBackFromThePreferencesAndBuildsTheRegisterUrl() {
		Application app = Device.freshProcess("a1b2c3d4");
		C2DMDataTokens data = new C2DMDataTokens(new NotificationData(app), "a1b2c3d4", "21", "es", "15:35", "maker:model",
				"REG1", "94", "mail", "sender", Arrays.asList("a", "b", "c"), true);
		// The path takes uid, zone id, language, version and the tokens joined by "_"; firmware,
		// model, registration id, mail and sender are not in it.
		assertEquals(C2DMData.HOST + "/register_download/a1b2c3d4/21/es/94/a_b_c", data.buildRegisterRequestURL());
		data.saveToPreferences(app);

		C2DMDataTokens loaded = new C2DMDataTokens(app);
		assertTrue(loaded.existsInPreferences());
		assertEquals(Arrays.asList("a1b2c3d4", "21", "es", "15:35", "maker:model", "REG1", "94", "mail", "sender", true),
				Arrays.asList(loaded.getUid(), loaded.getTimeZoneId(), loaded.getLangIsoCode(), loaded.getFirmware(),
						loaded.getModel(), loaded.getRegistrationId(), loaded.getVersionId(), loaded.getSenderMail(),
						loaded.getSenderID(), loaded.isPushEnabled()));
		assertEquals(Arrays.asList("a", "b", "c"), loaded.getListTokens());

		// Removing only the MODEL key is enough for existsInPreferences to report false.
		app.getSharedPreferences(C2DMData.NAME_FILE_PREFERENCE, 0).edit().remove(C2DMData.MODEL).commit();
		assertFalse(new C2DMDataTokens(app).existsInPreferences());
	}
}
