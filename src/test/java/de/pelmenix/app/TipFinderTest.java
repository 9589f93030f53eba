/*
 * Drives the tip finder UI. Picking a place switches the headline, and each category button
 * toggles that category's tips out of or back into a count shown on the main button. The button
 * opens the filtered list only while the count is above zero. The "all" button opens a list even
 * without a place. Back, both the on-screen button and the system back, returns from the category
 * step to the place step and then to the dashboard. Every click runs two seconds of main-looper
 * time, so transitions finish before the view is read.
 */
package de.pelmenix.app;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.TipFinderFragment;
import de.pelmenix.app.fragments.TipListFragment;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4, the tip finder: place, category toggles and count, the list it opens, "all", back. */
public class TipFinderTest extends AppTestBase {

	@Test
	public void placeAndCategoriesOpenTheFilteredList() throws Exception {
		// Starts on the place step, whose headline is headline_1; picking a place switches to
		// headline_2.
		openFinder();
		assertEquals(app.getString(R.string.tip_finder_headline_1), text(R.id.headline));
		click(R.id.homeButton);
		assertEquals(app.getString(R.string.tip_finder_headline_2), text(R.id.headline));
		// Home has 4 tips; removing mind leaves 2, soul leaves 1, body leaves 0, so home holds 2
		// mind, 1 soul and 1 body tip.
		assertEquals("4 Tipps anzeigen", text(R.id.btn));
		click(R.id.mindButton);
		assertEquals("2 Tipps anzeigen", text(R.id.btn));
		click(R.id.soulButton);
		assertEquals("1 Tipp anzeigen", text(R.id.btn));
		click(R.id.bodyButton);
		assertEquals("0 Tipps anzeigen", text(R.id.btn));
		// At zero tips the button is not clickable; adding soul back gives 1 tip and enables it
		// again.
		assertFalse(view(R.id.btn).isClickable());
		click(R.id.soulButton);
		assertEquals("1 Tipp anzeigen", text(R.id.btn));
		assertTrue(view(R.id.btn).isClickable());
		click(R.id.btn);
		assertTrue(fragment() instanceof TipListFragment);
		// The one home soul tip is the only entry in the opened list.
		assertEquals(Arrays.asList("Ein warmes Bad"), listed());
	}

	@Test
	public void allOpensEveryTipOrEveryTipOfThePlace() throws Exception {
		openFinder();
		click(R.id.allButton);
		// With no place picked, all lists every stored tip.
		assertEquals(12, listed().size());

		// The activity already exists, so openFinder() only navigates to a new finder page.
		openFinder();
		click(R.id.outdoorButton);
		click(R.id.bodyButton);
		click(R.id.mindButton);
		click(R.id.allButton);
		// With outdoor picked and two category buttons tapped, all lists these four tips of the
		// place.
		assertEquals(Arrays.asList("Ein Spaziergang", "Neuer Weg", "Ein Lächeln verschenken", "Sonne tanken"), listed());
	}

	@Test
	public void backReturnsToThePlaceChoice() throws Exception {
		openFinder();
		click(R.id.officeButton);
		click(R.id.backButton);
		assertEquals(app.getString(R.string.tip_finder_headline_1), text(R.id.headline));
		// Going back resets the place choice, so the count reads 0 and only the place buttons are
		// clickable.
		assertEquals("0 Tipps anzeigen", text(R.id.btn));
		assertFalse(view(R.id.backButton).isClickable());
		assertTrue(view(R.id.homeButton).isClickable());

		click(R.id.homeButton);
		assertEquals("4 Tipps anzeigen", text(R.id.btn));
		// System back on the category step returns to the place step inside the same
		// TipFinderFragment; a second back leaves for the dashboard.
		activity.onBackPressed();
		idle();
		assertTrue(fragment() instanceof TipFinderFragment);
		assertEquals(app.getString(R.string.tip_finder_headline_1), text(R.id.headline));
		activity.onBackPressed();
		idle();
		assertEquals(NavigationPage.DASHBOARD, model.getCurrentNav());
	}

	private void openFinder() throws Exception {
		// The app is started only once per test; later calls reuse the activity and just open the
		// finder again.
		if (activity == null) {
			storeTips();
			start();
		}
		navigate(NavigationPage.TIP_FINDER);
		assertTrue(fragment() instanceof TipFinderFragment);
	}

	private void click(int id) {
		view(id).performClick();
		// Advances the main looper two seconds, so delayed updates after the click are done before
		// anything is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private List<String> listed() {
		ListView list = (ListView) view(R.id.list);
		List<String> names = new ArrayList<String>();
		// Starts after the header views, so only TipModel items are read; the cast would fail on a
		// header.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			names.add(((TipModel) list.getItemAtPosition(i)).name);
		}
		return names;
	}

	private android.support.v4.app.Fragment fragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private View view(int id) {
		// Looks the id up inside the fragment currently in the content container, so it fails once
		// another page is shown.
		return fragment().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
}
