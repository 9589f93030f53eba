/*
 * Tests the share actions by reading what they write to Robolectric's log instead of contacting
 * any service. Messages under the "Facebook" tag are collected by logs(), and posts() keeps the
 * ones starting with "POST ". A Pinterest share shows up as an entry under the "PinIt" tag. One
 * test shares from the tip result page and then from a dialog tagged "foo". The other opens the
 * "share" picker on a tip detail page and uses both of its buttons, asserting the SpecialSharing
 * achievement and the posted text.
 */
package de.pelmenix.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 16, sharing: result and badge shares post through Facebook; a tip share offers Facebook and Pinterest. */
public class SharingTest extends AppTestBase {

	@Test
	public void resultAndBadgeSharesPostOnFacebookAndGrantSpecialSharing() throws Exception {
		storeTips();
		returningUser();
		start();
		List<TipModel> tips = model.getTipList();
		open(NavigationPage.TIP_RESULT, tips.get(1));
		content().findViewById(R.id.actionBarRightButton).performClick();
		// Nothing is posted at click time; the post only happens once idle() runs the queued
		// main-looper work.
		assertTrue(posts().isEmpty());
		idle();

		assertEquals(1, posts().size());
		assertTrue(posts().get(0), posts().get(0).startsWith("POST me/photos {message=Juhu, ich bin nicht zu bremsen!"));
		// The image is logged only as its byte count, so this checks that a picture was attached,
		// not its content.
		assertTrue(posts().get(0), posts().get(0).matches(".*picture=<\\d+ bytes>}"));
		assertEquals("Dein Beitrag wurde gepostet.", ShadowToast.getTextOfLatestToast());
		assertTrue(model.hasAchievement(AchievementEnum.SpecialSharing));

		// The dialog tagged "foo" appears after the first post; its sharing button produces the
		// second post below.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("foo") != null;
			}
		});
		dialog().findViewById(R.id.sharingButton).performClick();
		idle();
		assertEquals(2, posts().size());
		assertTrue(posts().get(1), posts().get(1).startsWith("POST me/photos {message=Ich habe Tipps mit der Vital Tipps App gemeistert"));
	}

	@Test
	public void tipShareOffersFacebookAndPinterest() throws Exception {
		storeTips();
		returningUser();
		// A Facebook session is opened before the app starts; the later Facebook share logs this
		// session being updated with publish permissions.
		Session.openActiveSession(null, true, null);
		start();
		List<TipModel> tips = model.getTipList();
		open(NavigationPage.TIP_DETAIL, tips.get(0));

		View picker = sharePicker();
		// The picker shows its title, its question and two buttons; btn1 is FACEBOOK and btn2 is
		// PINTEREST.
		assertEquals("[Sharing, Womit möchtest du sharen?, FACEBOOK, PINTEREST]", texts(picker).toString());
		picker.findViewById(R.id.btn2).performClick();
		idle();
		assertTrue(model.hasAchievement(AchievementEnum.SpecialSharing));
		assertEquals(1, ShadowLog.getLogsForTag("PinIt").size());
		String pin = ShadowLog.getLogsForTag("PinIt").get(0).msg;
		assertTrue(pin, pin.contains("url=http://www.magazine.example/node/tipp/treppe_web, image=http://images.studio.example/img/sharing_post_body_office_0, description=Treppe statt Aufzug aus der"));
		// The Pinterest share produced no Facebook post, which keeps the post count check below
		// exact.
		assertTrue(posts().isEmpty());

		sharePicker().findViewById(R.id.btn1).performClick();
		idle();
		assertTrue(logs().contains("session OPENED_TOKEN_UPDATED with [publish_actions, publish_stream]"));
		assertEquals(1, posts().size());
		assertEquals("POST me/feed {link=http://www.magazine.example/node/tipp/treppe_web, message=Legt los und tut euch etwas Gutes! Diesen Tipp kann ich euch ans Herz legen:}", posts().get(0));
		// After the Facebook share the picker tagged "share" has been removed.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));
	}

	/**
	 * Passes the tip under the "tipModel" key, the argument the tip pages are opened with in these
	 * tests.
	 */
	private void open(NavigationPage page, TipModel tip) {
		Bundle args = new Bundle();
		args.putParcelable("tipModel", tip);
		navigate(page, args);
	}

	/**
	 * Taps the action bar share button, runs the main looper, and returns the decor view of the
	 * dialog tagged "share"; it fails with a NullPointerException if no such dialog was shown.
	 */
	private View sharePicker() {
		content().findViewById(R.id.actionBarRightButton).performClick();
		idle();
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
		return f.getDialog().getWindow().getDecorView();
	}

	/**
	 * Collects the messages logged under the "Facebook" tag, in logging order.
	 */
	private static List<String> logs() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
			out.add(item.msg);
		}
		return out;
	}

	/**
	 * Keeps only the log messages starting with "POST ", so session and other messages are not
	 * counted as posts.
	 */
	private static List<String> posts() {
		List<String> out = new ArrayList<String>();
		for (String msg : logs()) {
			if (msg.startsWith("POST ")) {
				out.add(msg);
			}
		}
		return out;
	}
}
