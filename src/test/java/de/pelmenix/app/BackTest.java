/*
 * Checks back navigation. The first test visits favorites and the tip finder, then expects each
 * back press to undo one step, the tip finder first returning to its place choice, until a press
 * on the dashboard finishes the activity. The second recreates the activity while a share is
 * pending and expects the back stack to be rebuilt and the share to be posted exactly once.
 */
package de.pelmenix.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.DashboardFragment;
import de.pelmenix.app.fragments.FavoritesFragment;
import de.pelmenix.app.fragments.TipDetailFragment;
import de.pelmenix.app.fragments.TipFinderFragment;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.NavigationPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17, back navigation and restore: back through the visited pages; the back stack and a pending share survive a recreate. */
public class BackTest extends AppTestBase {

	@Test
	public void backReturnsThroughTheVisitedPagesAndTheTipFinderTakesItFirst() throws Exception {
		storeTips();
		returningUser();
		start();
		navigate(NavigationPage.FAVORITES);
		navigate(NavigationPage.TIP_FINDER);
		// Choosing the office moves the tip finder to its next step, so the headline must no
		// longer be the place-choice one.
		content().findViewById(R.id.officeButton).performClick();
		idle();
		String placeChoice = activity.getString(R.string.tip_finder_headline_1);
		assertFalse(placeChoice.equals(headline()));

		// This first back stays inside TipFinderFragment and only returns it to the place choice.
		back();
		assertTrue(shown() instanceof TipFinderFragment);
		assertEquals(placeChoice, headline());
		back();
		assertTrue(shown() instanceof FavoritesFragment);
		back();
		assertTrue(shown() instanceof DashboardFragment);
		assertEquals(NavigationPage.DASHBOARD, model.getCurrentNav());
		assertFalse(activity.isFinishing());
		// The dashboard is the root, so one more back finishes the activity instead of navigating.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backStackAndPendingShareSurviveRecreate() throws Exception {
		storeTips();
		returningUser();
		start();
		navigate(NavigationPage.FAVORITES);
		Bundle args = new Bundle();
		// The first stored tip goes in under "tipModel"; the headline check further down expects
		// it to be "Treppe statt Aufzug" from the sample tips.
		args.putParcelable("tipModel", model.getTipList().get(0));
		navigate(NavigationPage.TIP_DETAIL, args);
		content().findViewById(R.id.actionBarRightButton).performClick();
		idle();
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
		// btn1 picks a share target, and the post is still pending when recreate() tears the
		// activity down.
		picker.getDialog().findViewById(R.id.btn1).performClick();

		controller.recreate();
		activity = controller.get();
		idle();
		List<String> posts = new ArrayList<String>();
		// Counting this tip's feed posts proves the pending share ran after the recreate, neither
		// lost nor repeated.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
			if (item.msg.startsWith("POST me/feed {link=http://www.magazine.example/node/tipp/treppe_web")) {
				posts.add(item.msg);
			}
		}
		assertEquals(1, posts.size());
		// A completed post grants SpecialSharing.
		assertTrue(model.hasAchievement(AchievementEnum.SpecialSharing));

		back();
		assertTrue(shown() instanceof TipDetailFragment);
		assertEquals("Treppe statt Aufzug", headline());
		back();
		assertTrue(shown() instanceof FavoritesFragment);
		back();
		assertTrue(shown() instanceof DashboardFragment);
		assertFalse(activity.isFinishing());
	}

	private void back() {
		activity.onBackPressed();
		idle();
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private String headline() {
		return ((TextView) content().findViewById(R.id.headline)).getText().toString();
	}
}
