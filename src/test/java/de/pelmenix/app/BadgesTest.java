/*
 * Exercises the badge screens. The first test opens the all-badges pager from the list and checks
 * that only earned badges show their symbol, the others a lock, and that each of the four group
 * icons jumps to its group's first badge. The second follows the new-badge dialog through its
 * pages and share button, then expects the hello dialog after it. earned stores badges as already
 * announced; assertPage checks the pager header.
 */
package de.pelmenix.app;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.AchievementDialogFragment;
import de.pelmenix.app.fragments.HelloDialogFragment;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.signals.ShareEvent;
import de.pelmenix.app.signals.ShareListener;

import static de.pelmenix.app.model.AchievementEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the badge list, the all-badges pager, the new-badge dialog and the hello dialog after it. */
public class BadgesTest extends AppTestBase {

	@Test
	public void badgeListOpensTheAllBadgesPagerOnTheTappedBadge() throws Exception {
		storeTips();
		// Both badges are stored earned and announced, so no new-badge dialog appears during the
		// test.
		earned(SpecialNewbie, Point200);
		start();
		navigate(NavigationPage.ACHIEVEMENTS);
		assertTrue(texts(content()).containsAll(Arrays.asList("Deine Belohnungen", "200 Punkte", "Du hast 200 Punkte gesammelt.")));
		ListView list = (ListView) content().findViewById(R.id.list);
		// List row 2 is the 200 Punkte badge, which sits at pager item 5.
		list.performItemClick(list.getChildAt(2), 2, 0);
		idle();
		assertEquals(NavigationPage.ACHIEVEMENTS_ALL, model.getCurrentNav());
		ViewPager pager = (ViewPager) content().findViewById(R.id.pager);
		assertEquals(5, pager.getCurrentItem());
		// 200 Punkte belongs to the second group (icon index 1) and is earned, so its share button
		// is fully opaque.
		assertPage("200 Punkte", "Sammle 200 Punkte mit gemeisterten Tipps.", 1, 1f);
		List<Integer> symbols = new ArrayList<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup badge = (ViewGroup) pager.getChildAt(i).findViewById(R.id.bg);
			// The badge view's third child holds the symbol, and its source resource tells an
			// earned badge from a locked one.
			symbols.add(shadowOf(((ImageView) badge.getChildAt(2)).getDrawable()).getCreatedFromResId());
		}
		// Among the attached pages only 200 Punkte shows its own symbol; every other attached
		// page, at least one, must show the lock.
		assertTrue(symbols.remove(Integer.valueOf(R.drawable.badge_symbol_points)));
		assertTrue(symbols.size() > 1);
		for (Integer s : symbols) {
			assertEquals(R.drawable.category_lock_achievement_lock, (int) s);
		}

		// Each group icon jumps to its group's first badge, which sits at pager item one past its
		// index in model.getBadges().
		int[] icons = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4};
		AchievementEnum[] firsts = {Level3, Point200, CategoryBody5, SpecialGuiltyPleasure};
		for (int i = 0; i < icons.length; i++) {
			content().findViewById(icons[i]).performClick();
			idle();
			assertEquals(model.getBadges().indexOf(firsts[i]) + 1, pager.getCurrentItem());
			// Only Point200 is earned, so sharing is fully opaque there and dimmed to 0.3
			// elsewhere.
			assertPage(null, null, i, firsts[i] == Point200 ? 1f : 0.3f);
		}
		navigate(NavigationPage.ACHIEVEMENTS);
		list = (ListView) content().findViewById(R.id.list);
		// The last list row opens pager item 1, Level 3, in group 0 and still locked.
		list.getChildAt(list.getChildCount() - 1).performClick();
		idle();
		assertEquals(1, ((ViewPager) content().findViewById(R.id.pager)).getCurrentItem());
		assertPage("Level 3", "Erreiche Level 3: Dafür brauchst du 100 Punkte.", 0, 0.3f);
	}

	@Test
	public void newBadgeDialogPagesThroughTheBadgesSharesAndIsFollowedByHello() throws Exception {
		storeTips();
		model.connect(app);
		// The name is stored in capitals; the dialog text below greets "Anna Maria", so the dialog
		// recases it.
		model.setUserName("ANNA MARIA");
		model.addAchievement(SpecialProfile);
		model.addAchievement(SpecialNewbie);
		model.disconnect();
		start();
		// away from the dashboard, whose hello timer would race the one after the dialog
		navigate(NavigationPage.ACHIEVEMENTS);
		final List<ShareEvent> shared = new ArrayList<ShareEvent>();
		// posting (job 16) would grant SpecialSharing and bring another badge dialog
		model.share.remove(activity);
		// This listener collects the share events so they can be checked without posting anything.
		model.share.add(new ShareListener() {
			public void receive(ShareEvent event) {
				shared.add(event);
			}
		});
		// The new-badge dialog appears only after delayed work, so the looper is run until it is
		// found under tag "foo".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("foo") instanceof AchievementDialogFragment;
			}
		});
		Dialog d = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("foo")).getDialog();
		assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("Profil ausgefüllt!",
				"Hallo Anna Maria! Dein Profil hat jetzt Name und Bild.")));
		// The page indicator shows because two badges are queued.
		assertEquals(View.VISIBLE, d.findViewById(R.id.indicator).getVisibility());
		// Opening the dialog consumes the queued badge notifications.
		assertTrue(model.achievementNotifications.isEmpty());
		// The profile badge's entry is the second-to-last one in the activity feed.
		assertEquals("Belohnung erhalten: Profil ausgefüllt", model.activities.get(model.activities.size() - 2).text);

		d.findViewById(R.id.sharingButton).performClick();
		((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
		// Each share carries the badge of the page on show: the first tap shares SpecialProfile,
		// the second, after moving to page 1, SpecialNewbie.
		d.findViewById(R.id.sharingButton).performClick();
		assertEquals(2, shared.size());
		assertEquals("Belohnung SpecialProfile", shared.get(0).tracking);
		assertEquals(R.drawable.badge_share, (int) shared.get(0).pictureResource);
		assertEquals("Belohnung SpecialNewbie", shared.get(1).tracking);

		// Closing the badge dialog brings up the hello dialog under the same tag and counts it as
		// shown once.
		d.findViewById(R.id.btn1).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("foo") instanceof HelloDialogFragment);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Hallo!"));
		assertEquals(1, model.numHelloShown());
	}

	/** Stores the badges as earned and already announced, as the new-badge dialog leaves them. */
	private void earned(AchievementEnum... badges) {
		model.connect(app);
		for (AchievementEnum b : badges) {
			model.addAchievement(b);
		}
		// Clearing the notifications marks the badges as announced, so no new-badge dialog opens.
		model.removeAchievementNotifications(app.getResources());
		// the dashboard would award SpecialNewbie or show the hello dialog after a delay
		model.incHelloShown();
		model.disconnect();
	}

	/**
	 * A null headline skips the text checks. The lit group icon's background must have alpha 255
	 * and every other one 0; the share alpha is compared within 0.001.
	 */
	private void assertPage(String headline, String text, int lit, float share) {
		if (headline != null) {
			assertEquals(headline, text(content(), R.id.headline));
			assertEquals(text, text(content(), R.id.text));
		}
		int[] icons = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4};
		for (int i = 0; i < icons.length; i++) {
			assertEquals(i == lit ? 255 : 0, content().findViewById(icons[i]).getBackground().getAlpha());
		}
		assertEquals(share, content().findViewById(R.id.actionBarRightButton).getAlpha(), 0.001f);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
