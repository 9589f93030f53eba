/*
 * Tests for the two side menus. The left-menu test opens the menu from the action bar, picks the
 * favourites row, and checks the fragment shown, that the menu closed, and that only that row's
 * text is white. It also checks that the header follows the model's user name and that its image
 * opens the profile. The right-menu tests add activities at chosen ages, open the list and compare
 * every row text, then press the footer buttons that reset the daily limit, step the level up and
 * down, and wipe the stored data.
 */
package de.pelmenix.app;

import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.FavoritesFragment;
import de.pelmenix.app.fragments.SettingsProfileFragment;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.ActivityType;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 10: the left menu (navigation, current page, header) and the right menu (activities, footer). */
public class MenusTest extends AppTestBase {

	@Test
	public void leftMenuNavigatesMarksTheCurrentPageAndOpensTheProfile() throws Exception {
		storeTips();
		start();
		activity.findViewById(R.id.actionBarLeftButton).performClick();
		idle();
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		assertTrue(menu.isShown());
		assertEquals("DEIN NAME", ((TextView) menu.findViewById(R.id.userName)).getText().toString());

		// Position 3 is clicked; adapter position 0 is the header, which is why the marking loop
		// below starts at 1 and runs to the item count.
		menu.performItemClick(null, 3, 0);
		idle();
		assertEquals(NavigationPage.FAVORITES, model.getCurrentNav());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FavoritesFragment);
		assertFalse(menu.isShown());
		List<String> marked = new ArrayList<String>();
		for (int i = 1; i <= model.mainMenuItems.size(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			// The current page is the row whose text is white; any other colour counts as
			// unmarked.
			if (((TextView) row.findViewById(R.id.txt)).getCurrentTextColor() == Color.WHITE) {
				marked.add(((TextView) row.findViewById(R.id.txt)).getText().toString());
			}
		}
		assertEquals(Arrays.asList("Favoriten"), marked);

		// The header follows the model without idling and shows the name as ANNA.
		model.setUserName("Anna");
		assertEquals("ANNA", ((TextView) menu.findViewById(R.id.userName)).getText().toString());
		menu.findViewById(R.id.mmimg).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingsProfileFragment);
	}

	@Test
	public void rightMenuListsTheActivitiesByDayAndWeekAndClearsTheIndicator() throws Exception {
		storeTips();
		start();
		// Activities are added out of time order; the expected rows show them sorted into buckets
		// newest first, under the Aktivitäten header and above the footer text.
		DateTime now = new DateTime();
		model.addActivity(ActivityModel.create(now.minusYears(1).getMillis(), ActivityType.LOSE, "old"));
		model.addActivity(ActivityModel.create(now.minusWeeks(2).getMillis(), ActivityType.TIPDONE, "two weeks"));
		model.addActivity(ActivityModel.create(now.minusDays(1).getMillis(), ActivityType.ACHIEVEMENT, "yesterday"));
		model.addActivity(ActivityModel.create(now.minusWeeks(1).getMillis(), ActivityType.VITALEVEL, "last week"));
		model.addActivity(ActivityModel.create(now.getMillis(), ActivityType.TIPDONE, "today"));
		// The 3 passed here is expected as its own row text between the Heute header and later
		// today; the level message under today is not added by this test.
		model.addActivity(ActivityModel.create(now.plusMinutes(1).getMillis(), ActivityType.UPDATE, "later today", 3));
		idle();
		View indicator = activity.findViewById(R.id.acIndicator);
		assertEquals(View.VISIBLE, indicator.getVisibility());

		activity.findViewById(R.id.actionBarRightButton).performClick();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.menu_frame_right).findViewById(R.id.list);
		assertTrue(list.isShown());
		assertEquals(Arrays.asList("Aktivitäten", "Heute", "3", "later today", "today",
				"Dein VitaLevel zeigt „passabel“ an", "Gestern", "yesterday",
				"Letzte Woche", "last week", "Vor 2 Wochen", "two weeks", "Älter als 1 Monat", "old",
				"Tageslimit zurücksetzen"), rows(list));
		// Opening the right menu marks every activity as seen and hides the indicator.
		assertFalse(model.hasUnseenActivities());
		assertEquals(View.GONE, indicator.getVisibility());
	}

	@Test
	public void rightMenuFooterResetsTheLimitTheDataAndMovesTheLevel() throws Exception {
		storeTips();
		start();
		List<TipModel> tips = model.getTipList();
		model.finishTip(tips.get(0), activity.getResources());
		// finishTip sets lastDone to a positive time; the reset button puts it back to 0.
		assertTrue(model.getLastDone() > 0);
		activity.findViewById(R.id.resetDailyButton).performClick();
		assertEquals(0, model.getLastDone());

		// From level 2, the plus button goes to level 3 at its threshold of 100 points; two minus
		// presses reach level 1 at 0 points.
		activity.findViewById(R.id.levelPlus).performClick();
		assertEquals(3, model.level.getLevel());
		assertEquals(100, model.level.getPoints());
		activity.findViewById(R.id.levelMinus).performClick();
		activity.findViewById(R.id.levelMinus).performClick();
		assertEquals(1, model.level.getLevel());
		assertEquals(0, model.level.getPoints());

		model.setUserName("ANNA");
		model.toggleFavorite(tips.get(1));
		// Resetting the data finishes the activity and puts the model back to its fresh state: no
		// name, 50 points, and no activities, favourites or tips.
		activity.findViewById(R.id.resetDB).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertNull(model.getUserName());
		assertEquals(50, model.level.getPoints());
		assertTrue(model.activities.isEmpty());
		assertTrue(model.getFavoritesList().isEmpty());
		assertTrue(model.getTipList().isEmpty());
	}

	/** The texts of every row the list's adapter holds, shown or not. */
	private static List<String> rows(ListView list) {
		// Each position is built with a null convertView, so every row is inflated even if it is
		// scrolled off; texts that are only whitespace are dropped.
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			for (String text : texts(adapter.getView(i, null, list))) {
				if (text.trim().length() > 0) {
					out.add(text);
				}
			}
		}
		return out;
	}
}
