/*
 * Drives the app tour on the paused main looper, starting from the sample tips stored by the base
 * class. The first test walks all seven pager pages, checking title, HTML copy and button label on
 * each, then follows the button to the welcome page and on to the dashboard. The second opens the
 * tour from settings and checks that the button row is hidden.
 */
package de.pelmenix.app;

import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.AppTourFragment;
import de.pelmenix.app.fragments.DashboardFragment;
import de.pelmenix.app.fragments.WelcomeFragment;
import de.pelmenix.app.model.NavigationPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2, the app tour: seven pages, the initial tour's button to the welcome page, the tour from settings. */
public class AppTourTest extends AppTestBase {

	/**
	 * TITLES and COPIES are indexed by page, so entry i must belong to pager item i.
	 */
	private static final int[] TITLES = { R.string.tour_1_title, R.string.tour_2_title, R.string.tour_3_title,
			R.string.tour_4_title, R.string.tour_5_title, R.string.tour_6_title, R.string.tour_7_title };
	private static final int[] COPIES = { R.string.tour_1_copy, R.string.tour_2_copy, R.string.tour_3_copy,
			R.string.tour_4_copy, R.string.tour_5_copy, R.string.tour_6_copy, R.string.tour_7_copy };

	@Test
	public void initialTourLeadsThroughSevenPagesToWelcomeAndDashboard() throws Exception {
		storeTips();
		start();
		navigate(NavigationPage.APP_TOUR);
		assertTrue(fragment() instanceof AppTourFragment);
		TextView btn = (TextView) activity.findViewById(R.id.allButton);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			pager.setCurrentItem(i);
			idle();
			assertEquals(app.getString(TITLES[i]), text(R.id.headline));
			// The copy strings hold HTML markup, so the expected text is what Html.fromHtml
			// renders, compared as plain text.
			assertEquals(Html.fromHtml(app.getString(COPIES[i])).toString(), text(R.id.text));
			assertEquals(View.VISIBLE, btn.getVisibility());
			// Only the last page, index 6, switches the label from skip to continue.
			assertEquals(i == 6 ? "WEITER" : "ÜBERSPRINGEN", btn.getText().toString());
		}
		// Running the looper 1.5 s ahead lets timed work posted by the tour finish before the
		// icons are inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		int grown = 0;
		// A ViewPager's children are only the pages it keeps attached around the current one, not
		// all seven, and exactly one of them must show a drawn imgt2 icon at full scale.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView icon = (ImageView) pager.getChildAt(i).findViewById(R.id.imgt2);
			if (icon.getDrawable() != null && icon.getScaleX() == 1f) {
				grown++;
			}
		}
		assertEquals(1, grown);

		// The button on the last page leads to the welcome page; its goButton then lands on the
		// dashboard.
		btn.performClick();
		idle();
		assertTrue(fragment() instanceof WelcomeFragment);
		activity.findViewById(R.id.goButton).performClick();
		idle();
		assertTrue(fragment() instanceof DashboardFragment);
		assertEquals(NavigationPage.DASHBOARD, model.getCurrentNav());
	}

	@Test
	public void tourFromSettingsHasNoButton() throws Exception {
		storeTips();
		start();
		navigate(NavigationPage.SETTINGS_APP_TOUR);
		assertTrue(fragment() instanceof AppTourFragment);
		assertEquals(7, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(app.getString(R.string.tour_1_title), text(R.id.headline));
		// INVISIBLE rather than GONE: the controls keep their layout space but are not shown.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.allButton).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnline).getVisibility());
	}

	private android.support.v4.app.Fragment fragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
