/*
 * Checks the tip list and its sort header. The sample tips are stored in reverse, so the list's
 * first order (ids 12 down to 1) matches none of the sort options. Each sort is chosen by opening
 * the header and tapping its row, as a user would, and the result is compared by name through
 * ids(). Tapping the active option again turns sorting off and restores the stored order.
 */
package de.pelmenix.app;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.SortOption;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5, the tip list: its tips and the five sort options of the header (the filtered list: TipFinderTest). */
public class TipListTest extends AppTestBase {

	@Test
	public void listShowsTheTipsAndSortsByEachOption() throws Exception {
		storeReversed();
		start();
		navigate(NavigationPage.TIP_LIST);
		List<String> stored = listed();
		// The list keeps the stored order: the reversed file puts id 12 first and id 1 last.
		assertEquals(ids(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), stored);
		// Adapter position 1 is the first tip, id 12 "Sonne tanken" with its 50 points, so one row
		// comes before the tips.
		View row = list().getAdapter().getView(1, null, list());
		assertTrue(texts(row).containsAll(Arrays.asList("Sonne tanken", "50")));
		sortBy(SortOption.KATEGORIE);
		assertEquals(ids(4, 3, 2, 1, 8, 7, 6, 5, 12, 11, 10, 9), listed());
		sortBy(SortOption.ORT);
		assertEquals(ids(11, 6, 4, 1, 9, 8, 5, 2, 12, 10, 7, 3), listed());
		sortBy(SortOption.A_Z);
		// Sorted alphabetically, e.g. id 11 "Dank sagen" comes first and id 2 "Zehn Kniebeugen"
		// last.
		assertEquals(ids(11, 5, 10, 8, 3, 9, 6, 7, 12, 1, 4, 2), listed());
		sortBy(SortOption.PUNKTE);
		assertEquals(ids(12, 8, 11, 7, 3, 9, 5, 2, 10, 6, 4, 1), listed());
		sortBy(SortOption.AKTUALITAET);
		assertEquals(ids(9, 8, 7, 6, 5, 4, 12, 3, 11, 2, 10, 1), listed());
		// After a choice the header list is collapsed to zero height.
		assertEquals(0, headerList().getLayoutParams().height);

		// Tapping the active option again clears the sort option and shows the stored order once
		// more.
		sortBy(SortOption.AKTUALITAET);
		assertNull(model.getCurrentSortOption());
		assertEquals(stored, listed());
	}

	/**
	 * Tip names by id: NAMES[id - 1] is the name of the sample tip with that id.
	 */
	private static final String[] NAMES = { "Treppe statt Aufzug", "Zehn Kniebeugen", "Ein Spaziergang", "Wasser trinken",
			"Drei Dinge notieren", "Eine Pause ohne Bildschirm", "Neuer Weg", "Ein Rätsel lösen", "Ein warmes Bad",
			"Ein Lächeln verschenken", "Dank sagen", "Sonne tanken" };

	/**
	 * Maps 1-based ids to names, e.g. ids(12, 1) gives "Sonne tanken", "Treppe statt Aufzug".
	 */
	private static List<String> ids(int... ids) {
		List<String> names = new ArrayList<String>();
		for (int id : ids) {
			names.add(NAMES[id - 1]);
		}
		return names;
	}

	/** Opens the sort header and taps the option's row, as the user does; checks the active row is highlighted. */
	private void sortBy(SortOption option) {
		// The sort button sits in the list's first child; one second of looper time lets the
		// header open.
		list().getChildAt(0).findViewById(R.id.headerBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView header = headerList();
		assertEquals(5, header.getChildCount());
		// Rows follow the order of model.sortOptions, so the option's index there is the row to
		// tap.
		header.getChildAt(model.sortOptions.indexOf(option)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The highlight is checked only while a sort is active; after it is turned off there is no
		// active row.
		if (model.getCurrentSortOption() != null) {
			View active = header.getAdapter().getView(model.sortOptions.indexOf(option), null, header);
			assertEquals(Color.WHITE, ((TextView) active).getCurrentTextColor());
		}
	}

	/** Stores the sample tips in reverse order, so no sort option matches the stored order. */
	private void storeReversed() throws Exception {
		// Read and written as UTF-8 because the names contain umlauts.
		JSONArray tips = new JSONArray(new String(Files.readAllBytes(new File(SAMPLE, "tips.json").toPath()), "UTF-8"));
		JSONArray reversed = new JSONArray();
		for (int i = tips.length() - 1; i >= 0; i--) {
			reversed.put(tips.get(i));
		}
		// A relative path, so the folder is made under the working directory before the file is
		// written.
		File folder = new File("target/list-tips");
		folder.mkdirs();
		Files.write(new File(folder, "tips.json").toPath(), reversed.toString().getBytes("UTF-8"));
		storeTips(folder);
	}

	private ListView list() {
		return (ListView) content().findViewById(R.id.list);
	}

	private ListView headerList() {
		return (ListView) list().findViewById(R.id.headerList);
	}

	private List<String> listed() {
		List<String> names = new ArrayList<String>();
		// Skips the header views, so only TipModel items are read and cast.
		for (int i = list().getHeaderViewsCount(); i < list().getCount(); i++) {
			names.add(((TipModel) list().getItemAtPosition(i)).name);
		}
		return names;
	}
}
