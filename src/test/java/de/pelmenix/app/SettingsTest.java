/*
 * Checks the settings page of the running app. After tips are stored and the activity started, it
 * reads the page's texts in screen order, including the two-part version footer. It then taps each
 * of the seven page rows in turn and records the navigation page and the fragment shown in the
 * content container. It navigates back to settings after every tap, so each tap starts from the
 * same list.
 */
package de.pelmenix.app;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.AppTourFragment;
import de.pelmenix.app.fragments.SettingsProfileFragment;
import de.pelmenix.app.fragments.SettingsReminderFragment;
import de.pelmenix.app.fragments.WebViewFragment;
import de.pelmenix.app.model.NavigationPage;

import static org.junit.Assert.assertEquals;

/** Job 11: the settings list opens its pages; the footer shows the version. */
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsListOpensItsPagesAndShowsTheVersion() throws Exception {
		storeTips();
		start();
		navigate(NavigationPage.SETTINGS);
		// texts(content()) returns the visible texts in layout order, so the version label and its
		// number come back as two separate entries.
		assertEquals(Arrays.asList("Einstellungen", "Profil", "Erinnerungen", "App-Tour", "Fragen und Kontakt",
				"Nutzungsbedingungen", "Datenschutz", "Impressum", "Version ", "1.0"), texts(content()));

		List<NavigationPage> pages = Arrays.asList(NavigationPage.SETTINGS_PROFILE, NavigationPage.SETTINGS_REMINDERS,
				NavigationPage.SETTINGS_APP_TOUR, NavigationPage.SETTINGS_FAQ, NavigationPage.SETTINGS_NUTZUNGSBEDINGUNGEN,
				NavigationPage.SETTINGS_DATENSCHUTZ, NavigationPage.SETTINGS_IMPRESSUM);
		List<Class<?>> shown = new ArrayList<Class<?>>();
		// Child 0 is not a page row, so child i maps to pages.get(i - 1), e.g. child 1 opens
		// SETTINGS_PROFILE.
		for (int i = 1; i <= pages.size(); i++) {
			// The list is looked up again on every pass because navigating back to settings builds
			// a new content view.
			ListView list = (ListView) content().findViewById(R.id.list);
			list.performItemClick(list.getChildAt(i), i, 0);
			idle();
			assertEquals(pages.get(i - 1), model.getCurrentNav());
			Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
			shown.add(page.getClass());
			navigate(NavigationPage.SETTINGS);
		}
		// The last four rows (FAQ, terms, privacy, imprint) all open the same WebViewFragment
		// class.
		assertEquals(Arrays.<Class<?>>asList(SettingsProfileFragment.class, SettingsReminderFragment.class, AppTourFragment.class,
				WebViewFragment.class, WebViewFragment.class, WebViewFragment.class, WebViewFragment.class), shown);
	}
}
