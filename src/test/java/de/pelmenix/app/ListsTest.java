/*
 * Tests for the favourites and done lists and for the date buckets made by
 * ActivityHelper.sortDated. Tests that depend on the date fix Joda time at NOW and put the system
 * clock back in a finally block, because the fixed clock is global and would carry over into later
 * tests. The done list is filled by writing TimeTipModel entries straight into the doneTips store
 * while the activity is destroyed. A fresh start then reads them, and the first text of each
 * adapter row, headers included, is compared in order.
 */
package de.pelmenix.app;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.ActivityHelper;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.ActivityType;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TimeTipModel;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: the favourites and done lists with their empty states; the day and week buckets over a year's end. */
public class ListsTest extends AppTestBase {
	/** A Thursday in week 1 of 2026, whose Monday lies in 2025. */
	private static final DateTime NOW = new DateTime(2026, 1, 1, 12, 0);

	@Test
	public void favouritesListFollowsTheHeartAndShowsTheEmptyState() throws Exception {
		storeTips();
		returningUser();
		start();
		navigate(NavigationPage.FAVORITES);
		assertTrue(texts(content()).contains("Noch keine Favoriten"));
		assertFalse(texts(content()).contains("Deine Favoriten"));

		// Changing the favourite in the model while the page is shown must redraw the list after
		// idling; the single row then shows the tip's name followed by 30.
		model.toggleFavorite(model.tipMap.get(3L));
		idle();
		assertEquals(Arrays.asList("Favoriten", "Deine Favoriten", "Ein Spaziergang", "30"), texts(content()));

		// The row's own heart removes the favourite and brings the empty state back.
		content().findViewById(R.id.heart).performClick();
		idle();
		assertFalse(model.isFavorite(model.tipMap.get(3L)));
		assertTrue(texts(content()).contains("Noch keine Favoriten"));
		assertFalse(texts(content()).contains("Ein Spaziergang"));

		// a change made while the page is stopped shows when it starts again
		controller.pause().stop();
		model.toggleFavorite(model.tipMap.get(3L));
		controller.start().resume();
		idle();
		assertTrue(texts(content()).contains("Ein Spaziergang"));
	}

	@Test
	public void doneListIsGroupedByWeekNewestFirst() throws Exception {
		// Fixes Joda time at NOW, so weeks are counted from a known Thursday.
		DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
		try {
			storeTips();
			returningUser();
			start();
			navigate(NavigationPage.DONE);
			assertTrue(texts(content()).contains("Noch nichts gemeistert"));
			// The activity is torn down before the store is written, so the next start() builds
			// the list from the stored entries.
			controller.pause().stop().destroy();

			// The offsets sit on bucket edges: 2 hours and 3 days back fall on Monday to Thursday
			// of this week, 4 days back is the Sunday before, so last week, and 17, 24, 31 and 32
			// days each land in the next older bucket.
			done(1, NOW.minusDays(3));
			done(2, NOW.minusHours(2));
			done(3, NOW.minusDays(4));
			done(4, NOW.minusDays(17));
			done(5, NOW.minusDays(24));
			done(6, NOW.minusDays(31));
			done(7, NOW.minusDays(32));
			done(8, NOW.minusYears(1));
			start();
			navigate(NavigationPage.DONE);
			assertFalse(texts(content()).contains("Noch nichts gemeistert"));
			List<String> names = new ArrayList<String>();
			ListAdapter adapter = ((ListView) content().findViewById(R.id.list)).getAdapter();
			// Rows with no text are skipped, and only a row's first text is kept, which is either
			// the header label or the tip name.
			for (int i = 0; i < adapter.getCount(); i++) {
				List<String> row = texts(adapter.getView(i, null, null));
				if (!row.isEmpty()) {
					names.add(row.get(0));
				}
			}
			// In this week the newer tip 2 comes before tip 1, and the year-old tip 8 shares the
			// oldest bucket with tip 7.
			assertEquals(Arrays.asList("Diese Woche", name(2), name(1), "Letzte Woche", name(3), "Vor 2 Wochen", name(4),
					"Vor 3 Wochen", name(5), "Vor 1 Monat", name(6), "Älter als 1 Monat", name(7), name(8)), names);
		} finally {
			DateTimeUtils.setCurrentMillisSystem();
		}
	}

	@Test
	public void activitiesFallIntoDayAndWeekBucketsOverAYearsEnd() {
		DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
		try {
			List<ActivityModel> in = new ArrayList<ActivityModel>();
			// The inputs are out of time order and include one a day in the future; each
			// activity's text is its own time string, so assertBucket can tell which times landed
			// where.
			for (DateTime t : Arrays.asList(NOW.minusYears(1), NOW.minusHours(4), NOW.plusDays(1), NOW.minusDays(1),
					NOW.minusDays(3), NOW.minusDays(4), NOW.minusDays(10), NOW.minusDays(17), NOW.minusDays(24),
					NOW.minusDays(31), NOW.minusDays(32))) {
				in.add(ActivityModel.create(t.getMillis(), ActivityType.TIPDONE, t.toString()));
			}
			Map<String, List<ActivityModel>> out = ActivityHelper.sortDated(in);
			// A time in the future still counts as today and is listed before the earlier one, so
			// each bucket is ordered newest first.
			assertBucket(out.get("Heute"), NOW.plusDays(1), NOW.minusHours(4));
			assertBucket(out.get("Gestern"), NOW.minusDays(1));
			// Three days back is a Monday in the previous calendar year, yet it is still this week
			// because weeks start on Monday.
			assertBucket(out.get("Diese Woche"), NOW.minusDays(3));
			// Ten days before this Thursday is the Monday that starts last week, so it shares that
			// bucket with the Sunday four days back.
			assertBucket(out.get("Letzte Woche"), NOW.minusDays(4), NOW.minusDays(10));
			assertBucket(out.get("Vor 2 Wochen"), NOW.minusDays(17));
			assertBucket(out.get("Vor 3 Wochen"), NOW.minusDays(24));
			assertBucket(out.get("Vor 1 Monat"), NOW.minusDays(31));
			assertBucket(out.get("Älter als 1 Monat"), NOW.minusDays(32), NOW.minusYears(1));
		} finally {
			DateTimeUtils.setCurrentMillisSystem();
		}
	}

	/**
	 * Compares the bucket's texts with the expected times' toString values in order, so both
	 * membership and order within a bucket are checked.
	 */
	private static void assertBucket(List<ActivityModel> bucket, DateTime... expected) {
		List<String> texts = new ArrayList<String>();
		for (ActivityModel m : bucket) {
			texts.add(m.text);
		}
		List<String> want = new ArrayList<String>();
		for (DateTime t : expected) {
			want.add(t.toString());
		}
		assertEquals(want, texts);
	}

	private String name(long id) {
		return model.tipMap.get(id).name;
	}

	/**
	 * Writes a done record with the given time through Store rather than finishTip, so its
	 * completion time can be set freely.
	 */
	private void done(long id, DateTime when) {
		TipModel tip = model.tipMap.get(id);
		Store.add(app, "doneTips", TimeTipModel.create(tip, when.getMillis()));
	}
}
