package de.pelmenix.app;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import host.Host;
import host.TipsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the tips server stand-in on the folder given with -Dtips
 * (default stubs/tips; -Dtips=off stops the server, so the download fails), the calendar and sound
 * stand-ins, then MainActivity. Prints the page on show, its texts and what the app logged.
 * Run: mvn -B test -Dtest=AppStart [-Dtips=folder]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		String tips = System.getProperty("tips", "stubs/tips");
		TipsServer server = new TipsServer(new File(tips)).start();
		if (tips.equals("off")) {
			server.stop();
		}
		Host.install(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		print(activity, "after start");
		controller.start().postCreate(null).resume().visible();

		// the app's background threads deliver to the main looper
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && AppModel.instance().getCurrentNav() == NavigationPage.START
				&& ShadowDialog.getLatestDialog() == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		print(activity, "after loading the tips");

		System.out.println("== logged");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		server.stop();
	}

	private static void print(MainActivity activity, String when) {
		System.out.println("== " + when + ": page " + AppModel.instance().getCurrentNav());
		printTexts(activity.findViewById(de.fendaren.vital.tipps.R.id.content));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
