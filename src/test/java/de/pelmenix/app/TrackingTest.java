/*
 * Checks that screen views and events are logged as hits only while tracking is enabled, reading
 * them from Robolectric's log under the Analytics tag.
 */
package de.pelmenix.app;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.NavigationPage;

import static org.junit.Assert.assertEquals;

/** Job 15: screens and events reach the analytics stand-in only while tracking is on. */
public class TrackingTest extends AppTestBase {

	/** The hits logged since the last call. */
	private static List<String> hits() {
		// Keeps only messages starting with "hit " and strips those four characters; clearing
		// afterwards makes the next call see only newer hits.
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			if (item.msg.startsWith("hit ")) {
				out.add(item.msg.substring(4));
			}
		}
		ShadowLog.clear();
		return out;
	}

	@Test
	public void screensAndEventsAreTrackedOnlyWhileTrackingIsOn() throws Exception {
		storeTips();
		start();
		// Drops the hits that start() produced.
		hits();
		navigate(NavigationPage.SETTINGS);
		activity.findViewById(R.id.actionBarLeftButton).performClick();
		model.level.addPoints(60);
		assertEquals(Arrays.asList("{&cd=Einstellungen, &t=appview}", "{&cd=Seitenmenü, &t=appview}",
				"{&cd=Seitenmenü, &t=event, &ec=Punkte, &ea=Anzahl Punkte, &ev=110}"), hits());

		model.setTrackingEnabled(false);
		navigate(NavigationPage.FAVORITES);
		model.level.addPoints(100);
		// With tracking on, a pause logs the background event seen at the end; here nothing may be
		// logged.
		controller.pause().resume();
		assertEquals(Arrays.asList(), hits());

		model.setTrackingEnabled(true);
		navigate(NavigationPage.DONE);
		controller.pause().resume();
		assertEquals(Arrays.asList("{&cd=Gemeistert, &t=appview}", "{&cd=Gemeistert, &t=event, &ec=App, &ea=Hintergrund}"), hits());
	}
}
