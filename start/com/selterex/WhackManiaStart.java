/*
 * Runs as a JUnit method but asserts nothing. It launches WhackManiaActivity in a fresh process
 * and prints the content view tree. It then answers the launch's REGISTER request through
 * C2DMService and runs the push service. Finally it prints what CrmServer recorded and whether
 * tokens were saved on the device.
 */
package com.selterex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.gi.pushlibrary.data.C2DMDataTokens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.C2DMService;
import standin.CrmServer;
import support.Device;

/**
 * The start (mvn -q -B -Pstart test): the game launched under Robolectric as Android launches it,
 * with the engine, Flurry, C2DM and CRM stand-ins. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WhackManiaStart {

	@Test
	public void start() throws Exception {
		CrmServer crm = Device.crm();
		Application app = Device.freshProcess("5a1f0c3e9b7d2e64");

		System.out.println("== launch: create, start, resume, visible");
		WhackManiaActivity game = Robolectric.buildActivity(WhackManiaActivity.class).setup().get();
		System.out.println("== content view");
		print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

		System.out.println("== push: the device's C2DM service answers the game's request, Android runs the push service");
		// The launch's REGISTER request is the next started service; runStartedService lets the
		// answer's broadcast run, then runs the push service.
		new C2DMService().handle(app, shadowOf(app).getNextStartedService());
		Device.runStartedService(app);
		for (CrmServer.Device device : crm.devices()) {
			System.out.println("CRM recorded: " + device);
		}
		System.out.println("push data saved on the device: " + new C2DMDataTokens(app).existsInPreferences());
	}

	/**
	 * Prints each view's class, size and visibility depth first, indenting two more spaces per
	 * level.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.isShown() ? " shown" : " hidden"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
