/*
 * Robolectric tests that drive the dashboard and check its petals, the point and count labels, the
 * day-tip row with its heart, and the place buttons that open the tip finder. Each test first
 * writes a tips file in which only the chosen id carries today's promoted date. It then starts the
 * activity and runs the main looper for five seconds, so petal scale and drawables are read only
 * after the animations finish. The second test sets level, done tip, favourite, achievement and
 * user name through the model and disconnects it before start(), so the screen must show that
 * state as it was stored.
 */
package de.pelmenix.app;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.TipFinderFragment;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import swipe.lib.model.KVStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3, the dashboard: petals, points, counters, the day tip and its heart, place buttons, SpecialNewbie. */
public class DashboardTest extends AppTestBase {

	/**
	 * Petal drawables expected at level 2, in petal order; with only four entries, petals five and
	 * six must be gone.
	 */
	private static final int[] LEVEL2 = { R.drawable.petal_level2_1, R.drawable.petal_level2_2, R.drawable.petal_level2_3,
			R.drawable.petal_level2_4 };
	/**
	 * Petal drawables expected at level 6; all six petals are visible.
	 */
	private static final int[] LEVEL6 = { R.drawable.petal_level6_1, R.drawable.petal_level6_2, R.drawable.petal_level6_3,
			R.drawable.petal_level6_4, R.drawable.petal_level6_5, R.drawable.petal_level6_6 };
	/**
	 * Petal view ids in screen order; assertPetals pairs index i of a drawable array with
	 * PETALS[i].
	 */
	private static final int[] PETALS = { R.id.petal1, R.id.petal2, R.id.petal3, R.id.petal4, R.id.petal5, R.id.petal6 };

	@Test
	public void firstVisitShowsLevelPointsDayTipAndGrantsNewbie() throws Exception {
		// Tip 5 becomes the day tip, so its name and its 20 are asserted below.
		storeDayTip(5);
		start();
		assertEquals(app.getString(R.string.dashboard_actionbar), text(R.id.actionbarTitle));
		// Petal state is only read after the animation time has run.
		animate();
		assertPetals(LEVEL2);
		// A fresh user has 50 points, which is the level 2 threshold, hence the four LEVEL2
		// petals.
		assertEquals("50", text(R.id.punkteTextView));
		assertEquals("0", text(R.id.doneButton));

		assertEquals("Drei Dinge notieren", text(R.id.tiptxt));
		assertEquals("20", text(R.id.tipellipse));
		assertEquals(R.drawable.icon_list_ellipse, resId(activity.findViewById(R.id.tipellipse).getBackground()));
		ImageView heart = (ImageView) activity.findViewById(R.id.tipheart);
		assertEquals(R.drawable.icon_list_heart, resId(heart.getDrawable()));
		// The heart updates the model and its drawable at once, without idling.
		heart.performClick();
		assertTrue(model.isFavorite(model.getDayTip()));
		assertEquals(R.drawable.icon_list_heart_filled, resId(heart.getDrawable()));

		// SpecialNewbie may not be granted yet when start() returns, so the test polls for it
		// before reading the achievement counter.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return model.hasAchievement(AchievementEnum.SpecialNewbie);
			}
		});
		assertEquals("1", text(R.id.achievementButton));

		// The place buttons stay hidden until the find-tip button is pressed; choosing the office
		// place swaps the content for the tip finder and puts the office icon on the back button.
		View places = activity.findViewById(R.id.tipFinderContainer);
		assertEquals(View.GONE, places.getVisibility());
		activity.findViewById(R.id.findTipButton).performClick();
		idle();
		assertEquals(View.VISIBLE, places.getVisibility());
		activity.findViewById(R.id.officeButton).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TipFinderFragment);
		assertEquals(app.getString(R.string.tip_finder_headline_2), text(R.id.headline));
		assertEquals(R.drawable.icon_place_office, resId(((ImageView) activity.findViewById(R.id.backButton)).getDrawable()));
	}

	@Test
	public void returningUserSeesStoredLevelDoneDayTipAndName() throws Exception {
		storeDayTip(8);
		KVStore.setContext(app);
		model.connect(app);
		TipModel day = model.getDayTip();
		// Four increments take the fresh level 2 to level 6, which matches the six LEVEL6 petals
		// asserted after start.
		for (int i = 0; i < 4; i++) {
			model.level.inc();
		}
		// Marks the day tip done and favourite, grants SpecialNewbie and clears its notification,
		// and counts the hello as shown, so the start below runs as a returning visit.
		model.finishTip(day, app.getResources());
		model.toggleFavorite(day);
		model.addAchievement(AchievementEnum.SpecialNewbie);
		model.removeAchievementNotifications(app.getResources());
		model.incHelloShown();
		model.setUserName("anna");
		// Disconnecting before start() means every value checked below must be read back from
		// storage.
		model.disconnect();

		start();
		// With a stored name, the action bar shows that name upper-cased in place of the dashboard
		// title.
		assertEquals("ANNA", text(R.id.actionbarTitle));
		animate();
		assertPetals(LEVEL6);
		assertEquals("850", text(R.id.punkteTextView));
		assertEquals("1", text(R.id.doneButton));
		assertEquals("9", text(R.id.achievementButton));
		assertEquals("Ein Rätsel lösen", text(R.id.tiptxt));
		// A done day tip shows the checked ellipse background rather than the plain one.
		assertEquals(R.drawable.icon_list_ellipse_check, resId(activity.findViewById(R.id.tipellipse).getBackground()));
		ImageView heart = (ImageView) activity.findViewById(R.id.tipheart);
		assertEquals(R.drawable.icon_list_heart_filled, resId(heart.getDrawable()));
		// The heart starts filled because the tip is a favourite, and tapping it removes the
		// favourite.
		heart.performClick();
		assertTrue(!model.isFavorite(day));
		assertEquals(R.drawable.icon_list_heart, resId(heart.getDrawable()));

		// The day-tip container stays hidden until the day-tip button opens it; tapping the
		// container opens the detail page for the same tip.
		View dayTip = activity.findViewById(R.id.dayTipContainer);
		assertEquals(View.GONE, dayTip.getVisibility());
		activity.findViewById(R.id.tagesTipButton).performClick();
		idle();
		assertEquals(View.VISIBLE, dayTip.getVisibility());
		dayTip.performClick();
		idle();
		assertEquals(NavigationPage.TIP_DETAIL, model.getCurrentNav());
		assertTrue(texts(content()).contains("Ein Rätsel lösen"));
	}

	/** Stores the sample tips with only the given tip promoted today (device time zone). */
	private void storeDayTip(long id) throws Exception {
		// Rewrites each tip's promoted_date: the chosen id gets today's date, every other tip gets
		// 2000-01-01, so only the chosen id can be the day tip.
		JSONArray tips = new JSONArray(new String(Files.readAllBytes(new File(SAMPLE, "tips.json").toPath()), "UTF-8"));
		Calendar c = new GregorianCalendar();
		// Calendar.MONTH counts from 0, so month index 2 is written as 03; the local time zone of
		// the device decides which day is today.
		String today = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		for (int i = 0; i < tips.length(); i++) {
			tips.getJSONObject(i).put("promoted_date", tips.getJSONObject(i).getLong("id") == id ? today : "2000-01-01");
		}
		// The rewritten file goes to its own folder under target, so the sample file in SAMPLE is
		// not changed, and storeTips reads the tips from that folder.
		File folder = new File("target/dashboard-tips");
		folder.mkdirs();
		Files.write(new File(folder, "tips.json").toPath(), tips.toString().getBytes("UTF-8"));
		storeTips(folder);
	}

	private void animate() {
		// Moves the main looper's clock forward five seconds, so animation frames and delayed
		// callbacks posted to it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/**
	 * Petals below the array's length must be visible, show that drawable and have scaled to 1;
	 * the rest must be gone, so the length of the array sets how many petals show.
	 */
	private void assertPetals(int[] drawables) {
		for (int i = 0; i < PETALS.length; i++) {
			ImageView petal = (ImageView) activity.findViewById(PETALS[i]);
			if (i < drawables.length) {
				assertEquals(View.VISIBLE, petal.getVisibility());
				assertEquals(drawables[i], resId(petal.getDrawable()));
				assertEquals(1f, petal.getScaleX(), 0.001f);
			} else {
				assertEquals(View.GONE, petal.getVisibility());
			}
		}
	}

	private static int resId(Drawable d) {
		// Robolectric records the resource id a drawable was created from, which lets the tests
		// compare drawables by id.
		return shadowOf(d).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
