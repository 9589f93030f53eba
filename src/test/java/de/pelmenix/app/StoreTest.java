/*
 * Checks that model data outlives a restart of the app. One test changes many kinds of values,
 * partly through the model while connected and partly through the UI. It then recreates the
 * activity, and finally destroys it and replaces the AppModel singleton, so everything read back
 * must come from disk. The second test stores the tips twice and counts the rows in the store
 * table to show that storing again replaces rows rather than adding them.
 */
package de.pelmenix.app;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import swipe.lib.model.KVStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 18, persistence: values, lists, sets and maps of the store survive a restart of the app. */
public class StoreTest extends AppTestBase {

	@Test
	public void restartKeepsValuesListsSetsAndMaps() throws Exception {
		storeTips();
		// The model is connected directly, without an activity, so these values are written before
		// the app starts.
		model.connect(app);
		model.addAchievement(AchievementEnum.SpecialNewbie);
		model.removeAchievementNotifications(app.getResources());
		model.incHelloShown();
		model.disconnect();
		start();
		TipModel tip = model.getTipList().get(0);
		Bundle args = new Bundle();
		args.putParcelable("tipModel", tip);
		navigate(NavigationPage.TIP_DETAIL, args);
		// The left action bar button is the favorite heart, and btn masters the tip.
		content().findViewById(R.id.actionBarLeftButton).performClick();
		content().findViewById(R.id.btn).performClick();
		idle();
		model.setUserName("ANNA");
		model.setTrackingEnabled(false);

		List<String> names = names(model.getTipList());
		List<String> activities = activities(model);
		long lastDone = model.getLastDone();
		// 60 points: the 50 the stored tips start with (as in TipDetailTest) plus the 10 of the
		// first tip, shown as "/10/" in its names entry.
		assertEquals(60, model.level.getPoints());
		assertTrue(activities.size() >= 2);

		// recreate() must neither lose nor duplicate activity entries.
		controller.recreate();
		activity = controller.get();
		idle();
		assertEquals(activities, activities(model));

		controller.pause().stop().destroy();
		// After destroy the store is closed and KVStore.get() returns null, so the next start has
		// to reopen it.
		assertNull(KVStore.get());
		// A fresh AppModel replaces the singleton, so no value below can come from memory.
		setStatic(AppModel.class, "_instance", new AppModel());
		model = AppModel.instance();
		start();

		assertEquals(names, names(model.getTipList()));
		// Entries join name/category/place/points/imageUrl, so this checks every field of the
		// first stored tip.
		assertTrue(names.get(0).startsWith("Treppe statt Aufzug/BODY/OFFICE/10//img/treppe.png"));
		assertTrue(model.isFavorite(tip));
		assertTrue(model.isDone(tip));
		assertEquals(1, model.getFavoritesList().size());
		assertEquals(60, model.level.getPoints());
		assertEquals(lastDone, model.getLastDone());
		assertEquals("ANNA", model.getUserName());
		assertFalse(model.isTrackingEnabled());
		assertEquals(activities, activities(model));
		assertTrue(model.hasAchievement(AchievementEnum.SpecialNewbie));
		assertEquals(1, model.numHelloShown());

		navigate(NavigationPage.TIP_DETAIL, args);
		// The mastered state also reaches the UI: the detail button shows the "already finished"
		// text.
		assertEquals(activity.getString(R.string.tip_detail_already_finished), ((TextView) content().findViewById(R.id.btn)).getText().toString());
	}

	@Test
	public void storingTheTipsAgainKeepsOneRowPerTip() throws Exception {
		storeTips();
		storeTips();
		model.connect(app);
		// Counts the rows stored under the "tips" id; 12 after two stores means the second store
		// replaced the rows.
		Cursor rows = KVStore.get().rawQuery("SELECT count(*) FROM appkvstorecollection WHERE _id = ?", new String[] { "tips" });
		// A cursor starts before the first row, so it must be moved before getInt(0).
		rows.moveToFirst();
		assertEquals(12, rows.getInt(0));
		rows.close();
		model.disconnect();
	}

	/**
	 * Joins five fields with "/", so a change in any one of them changes the compared string.
	 */
	private static List<String> names(List<TipModel> tips) {
		List<String> out = new ArrayList<String>();
		for (TipModel m : tips) {
			out.add(m.name + "/" + m.category + "/" + m.place + "/" + m.points + "/" + m.imageUrl);
		}
		return out;
	}

	/**
	 * Joins time, type, text and number of each activity entry, so any change in order or content
	 * fails the comparison.
	 */
	private static List<String> activities(AppModel model) {
		List<String> out = new ArrayList<String>();
		for (ActivityModel m : model.activities) {
			out.add(m.when + " " + m.type + " " + m.text + " " + m.num);
		}
		return out;
	}
}
