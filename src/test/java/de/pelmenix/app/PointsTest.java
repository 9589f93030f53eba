/*
 * Tests for points, levels and the badges tied to them. The UI tests seed levelpoints and lastDone
 * in the store before start() and master tips through the tip detail button, so the path from tip
 * to badge dialog, sound and petals runs in full. The model tests connect the model directly and
 * call AppLevelModel and the model's day check. Points stay between 0 and 999, level thresholds
 * are 50, 100, 250, 450 and 800, and each badge must appear on its threshold and not one point
 * early. A missed day costs an amount that depends on the level, and checkLastDone moves lastDone
 * forward so each loss is charged once.
 */
package de.pelmenix.app;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.AchievementDialogFragment;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.ActivityType;
import de.pelmenix.app.model.AppLevelModel;
import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.PointLimitReachedEvent;
import de.pelmenix.app.signals.PointLimitReachedListener;
import swipe.lib.model.KVStore;

import static de.pelmenix.app.model.AchievementEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: points, levels and their badges, the point limit and the daily loss; with AppLevelModel's rules. */
public class PointsTest extends AppTestBase {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void reachingLevelSixGrantsBadgesRecoloursPetalsAndPlaysTheSound() throws Exception {
		// Each MediaPlayer the app creates is collected, so the test can count that the level-up
		// sound was created once.
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		storeTips();
		returningUser();
		// Starting at 795, mastering tip 1 gives 805; every level and point badge up to that total
		// is expected, the lower ones included, but Point999 is not.
		Store.write(app, "levelpoints", 795);
		start();
		assertEquals(View.GONE, content().findViewById(R.id.petal5).getVisibility());

		master(1L);
		assertEquals(805, model.level.getPoints());
		assertTrue(model.achievements.containsAll(Arrays.asList(Level3, Level4, Level5, Level6, Point200, Point350, Point500, Point750)));
		assertFalse(model.hasAchievement(Point999));
		assertEquals(1, players.size());
		// The player may already have finished, so either started or ended counts as played.
		assertTrue(EnumSet.of(State.STARTED, State.END).contains(shadowOf(players.get(0)).getState()));
		assertEquals("Dein VitaLevel zeigt „euphorisch“ an", model.activities.get(model.activities.size() - 1).text);
		// The badge dialog, tagged foo, may not be added yet when master returns, so the test
		// polls for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("foo") instanceof AchievementDialogFragment;
			}
		});
		Dialog badges = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("foo")).getDialog();
		// Eight pages, one for each badge granted above.
		assertEquals(8, ((ViewPager) badges.findViewById(R.id.pager)).getAdapter().getCount());
		badges.findViewById(R.id.btn1).performClick();
		idle();
		assertNull(dialog());

		// Pressing the detail button again goes back to the dashboard, which now shows all six
		// petals with level 6 drawables and the level 6 title colour.
		content().findViewById(R.id.btn).performClick();
		idle();
		assertEquals(NavigationPage.DASHBOARD, model.getCurrentNav());
		assertEquals(View.VISIBLE, content().findViewById(R.id.petal6).getVisibility());
		ImageView petal = (ImageView) content().findViewById(R.id.petal1);
		assertEquals(R.drawable.petal_level6_1, shadowOf(petal.getDrawable()).getCreatedFromResId());
		assertEquals(app.getResources().getColor(R.color.Level6Color),
				((TextView) content().findViewById(R.id.actionbarTitle)).getCurrentTextColor());
	}

	@Test
	public void reaching999ShowsTheLimitDialog() throws Exception {
		storeTips();
		returningUser();
		// 990 plus tip 2's points reaches the 999 cap, which grants Point999 and shows the dialog
		// tagged limitreached.
		Store.write(app, "levelpoints", 990);
		start();
		master(2L);
		assertEquals(999, model.level.getPoints());
		assertTrue(model.hasAchievement(Point999));
		Dialog limit = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("limitreached")).getDialog();
		assertTrue(texts(limit.getWindow().getDecorView()).containsAll(Arrays.asList("Durchstarter",
				"Wow! 999 Punkte erreicht und damit auch den maximalen Punktestand. Dir kann niemand etwas vormachen!")));
	}

	@Test
	public void daysWithoutAMasteredTipCostPoints() throws Exception {
		// lastDone three days back leaves two whole days without a mastered tip; at 255 points,
		// level 4 loses 5 a day, so 255 becomes 245 and lastDone moves forward two days.
		long lastDone = System.currentTimeMillis() - 3 * DAY;
		storeTips();
		returningUser();
		Store.write(app, "levelpoints", 255);
		Store.write(app, "lastDone", lastDone);
		start();
		assertEquals(245, model.level.getPoints());
		List<String> shown = texts(activity.findViewById(R.id.menu_frame_right));
		assertTrue(shown.containsAll(Arrays.asList("Punktverlust! Du warst 2 Tage nicht aktiv.", "Dein VitaLevel zeigt „gut“ an")));
		assertEquals(lastDone + 2 * DAY, model.getLastDone());

		// Pausing and resuming runs the check again; because lastDone has moved, no second loss is
		// charged.
		controller.pause().resume();
		idle();
		assertEquals(245, model.level.getPoints());
	}

	@Test
	public void levelThresholdsGrantTheirBadgesAndPointsStayWithin0And999() throws Exception {
		connect();
		assertEquals(2, model.level.getLevel());
		// One point below each threshold gives the lower level and the threshold itself the next:
		// 49 is level 1, 50 is level 2, and so on up to 799 at level 5 and 800 at level 6.
		int[] mins = {50, 100, 250, 450, 800};
		for (int l = 0; l < mins.length; l++) {
			assertEquals(l + 1, AppLevelModel.getLevelForPoints(mins[l] - 1));
			assertEquals(l + 2, AppLevelModel.getLevelForPoints(mins[l]));
		}
		Object[][] badges = {{100, Level3}, {200, Point200}, {250, Level4}, {350, Point350}, {450, Level5},
				{500, Point500}, {750, Point750}, {800, Level6}, {999, Point999}};
		for (Object[] b : badges) {
			// Adds just enough to stand one point below the badge's threshold, checks the badge is
			// absent, then adds the last point; for example, at 100 points for Point200 it adds 99
			// to reach 199.
			model.level.addPoints((Integer) b[0] - 1 - model.level.getPoints());
			assertFalse(b[1] + " early", model.hasAchievement((AchievementEnum) b[1]));
			model.level.addPoints(1);
			assertTrue(b[1] + " missing", model.hasAchievement((AchievementEnum) b[1]));
		}

		// A one-element array lets the anonymous listener count the events.
		final int[] limits = {0};
		model.level.pointLimitReached.add(new PointLimitReachedListener() {
			public void receive(PointLimitReachedEvent event) {
				limits[0]++;
			}
		});
		// At 999 after the loop, adding 500 stays at 999 and fires the limit event once;
		// subtracting 2000 stops at 0, which is level 1.
		model.level.addPoints(500);
		assertEquals(999, model.level.getPoints());
		assertEquals(1, limits[0]);
		model.level.addPoints(-2000);
		assertEquals(0, model.level.getPoints());
		assertEquals(1, model.level.getLevel());
		model.disconnect();
	}

	@Test
	public void theFifthMasteredTipOfACategoryGrantsItsBadge() throws Exception {
		storeTips();
		connect();
		// Tip 1 is moved into MIND, so with tips 5 to 8 five mind tips are mastered; the badge
		// must not be there after four.
		model.tipMap.get(1L).category = CategoryEnum.MIND;
		for (long id : new long[] {1, 5, 6, 7}) {
			model.finishTip(model.tipMap.get(id), app.getResources());
		}
		assertFalse(model.hasAchievement(CategoryMind5));
		model.finishTip(model.tipMap.get(8L), app.getResources());
		assertTrue(model.hasAchievement(CategoryMind5));
		model.disconnect();
	}

	@Test
	public void eachLevelLosesItsDailyPointsDownTo0() throws Exception {
		connect();
		// Pairs of points and expected daily loss: 30 and 50 lose 1, 100 loses 2, 250 loses 5, 450
		// loses 10, 800 loses 60, and 0 loses nothing, so points never go below 0.
		int[][] cases = {{30, 1}, {50, 1}, {100, 2}, {250, 5}, {450, 10}, {800, 60}, {0, 0}};
		for (int[] c : cases) {
			Store.write(app, "levelpoints", c[0]);
			assertEquals("at " + c[0], c[1], model.level.decDay());
			assertEquals("at " + c[0], c[0] - c[1], model.level.getPoints());
		}
		model.disconnect();
	}

	@Test
	public void checkLastDoneCountsTheDaysOverAYearsEnd() throws Exception {
		connect();
		// Uses UTC throughout and puts lastDone at noon late in December of the previous year, so
		// the count of days crosses the year change.
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		LocalDate before = LocalDate.of(today.getYear() - 1, 12, 30);
		// Neither end day counts as missed; a gap of 4 days, for example, gives 3 missed days.
		long missed = ChronoUnit.DAYS.between(before, today) - 1;
		Store.write(app, "lastDone", before.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
		model.checkLastDone();
		// From 50 points each missed day costs 1, at level 2 and then at level 1, and the total
		// stops at 0.
		assertEquals(Math.max(0, 50 - missed), model.level.getPoints());
		ActivityModel lose = null;
		for (ActivityModel a : model.activities) {
			if (a.type == ActivityType.LOSE) {
				lose = a;
			}
		}
		// The message uses Tag for a single day and Tage for more.
		assertEquals("Punktverlust! Du warst " + missed + (missed > 1 ? " Tage" : " Tag") + " nicht aktiv.", lose.text);
		// lastDone moves to noon yesterday, keeping its time of day, so the second call below
		// finds nothing to charge.
		assertEquals(today.minusDays(1).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli(), model.getLastDone());

		int activities = model.activities.size();
		int points = model.level.getPoints();
		model.checkLastDone();
		assertEquals(activities, model.activities.size());
		assertEquals(points, model.level.getPoints());
		model.disconnect();
	}

	private void connect() {
		KVStore.setContext(app);
		model.connect(app);
	}

	/**
	 * Opens the detail page for the tip, passed as a parcelable argument, and presses its button
	 * to master it.
	 */
	private void master(long id) {
		Bundle args = new Bundle();
		TipModel tip = model.tipMap.get(id);
		args.putParcelable("tipModel", tip);
		navigate(NavigationPage.TIP_DETAIL, args);
		content().findViewById(R.id.btn).performClick();
		idle();
	}
}
