/*
 * Tests the tip detail page. One test opens the page while a TipsServer serves its image, and
 * waits for the image to load and settle. It then toggles the heart and masters the tip, which
 * opens the result page and adds its points. The other test checks that mastering is refused while
 * the stored "lastDone" time falls on the current UTC day. The default zone is set away from UTC
 * so that a local-day comparison would give a different answer.
 */
package de.pelmenix.app;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.TipResultFragment;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.ActivityType;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import host.TipsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the tip detail, its heart, mastering a tip and the one-tip-per-UTC-day rule. */
public class TipDetailTest extends AppTestBase {
	/**
	 * Milliseconds in one day; dividing and multiplying by it floors a timestamp to UTC midnight.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void detailShowsTheTipAndMasteringOpensTheResultWithItsPoints() throws Exception {
		storeTips();
		returningUser();
		start();
		TipModel tip = model.tipMap.get(1L);
		// The server starts after the app is running, so only the detail image is fetched from it.
		TipsServer server = new TipsServer(SAMPLE).start();
		openDetail(tip);
		assertTrue(texts(content()).containsAll(Arrays.asList("BODY", "Foto: Beispiel", "Treppe statt Aufzug", "10", tip.text)));
		final ImageView image = (ImageView) content().findViewById(R.id.detailImage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		// Lets one more second of main-looper time pass, so the image has reached the final
		// visibility and alpha values checked below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		server.stop();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(1f, image.getAlpha(), 0);
		assertEquals(255, image.getImageAlpha());

		ImageView heart = (ImageView) content().findViewById(R.id.actionBarLeftButton);
		heart.performClick();
		assertTrue(model.isFavorite(tip));
		// Each heart tap flips the favorite flag and swaps the drawable between the active and
		// inactive resources.
		assertEquals(R.drawable.btn_heart_active, shadowOf(heart.getDrawable()).getCreatedFromResId());
		heart.performClick();
		assertFalse(model.isFavorite(tip));
		assertEquals(R.drawable.btn_heart_inactive, shadowOf(heart.getDrawable()).getCreatedFromResId());

		content().findViewById(R.id.btn).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TipResultFragment);
		List<String> shown = texts(content());
		assertTrue(shown.contains("10 Punkte für dich!"));
		assertTrue(shown.contains("Du hast den Tipp gemeistert und 10 Punkte gesammelt. Weiter so!"));
		// 60 points are the 50 before plus this tip's 10, the "10" shown on the detail page.
		assertEquals(60, model.level.getPoints());
		assertTrue(model.isDone(tip));
		assertEquals(ActivityType.TIPDONE, model.activities.get(model.activities.size() - 1).type);
	}

	@Test
	public void aSecondTipOnTheSameUtcDayShowsTheImpatientDialog() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// a zone away from UTC, so that a local-day comparison would give other answers
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
		try {
			// Floors now to UTC midnight: at 1.5 * DAY after the epoch this gives exactly DAY.
			long utcToday = System.currentTimeMillis() / DAY * DAY;
			storeTips();
			returningUser();
			// A last-done time at UTC midnight of today makes a second tip today too early.
			Store.write(app, "lastDone", utcToday);
			start();
			TipModel tip = model.tipMap.get(2L);
			openDetail(tip);
			content().findViewById(R.id.btn).performClick();
			idle();
			assertTrue(texts(dialog().getWindow().getDecorView()).contains("Ungeduldig?"));
			assertFalse(model.isDone(tip));
			// No points were added: still the 50 of the returning user.
			assertEquals(50, model.level.getPoints());
			assertEquals(NavigationPage.TIP_DETAIL, model.getCurrentNav());
			((View) dialog().getWindow().getDecorView().findViewById(R.id.headline).getParent()).performClick();
			idle();
			// Tapping the headline's parent closed the dialog.
			assertNull(dialog());

			// One millisecond before UTC midnight is yesterday in UTC, but in GMT+05:00 it is
			// 04:59:59.999 on the current date, so only a UTC-day rule lets this tip through.
			Store.write(app, "lastDone", utcToday - 1);
			content().findViewById(R.id.btn).performClick();
			idle();
			assertNull(dialog());
			assertEquals(NavigationPage.TIP_RESULT, model.getCurrentNav());
			// 70 points are the previous 50 plus the 20 this second tip is worth.
			assertEquals(70, model.level.getPoints());

			openDetail(tip);
			assertEquals("Schon gemeistert", ((TextView) content().findViewById(R.id.btn)).getText().toString());
		} finally {
			// Restores the saved zone even if an assertion failed, so later tests keep their
			// default zone.
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Opens the detail page with the tip passed under the "tipModel" key.
	 */
	private void openDetail(TipModel tip) {
		Bundle args = new Bundle();
		args.putParcelable("tipModel", tip);
		navigate(NavigationPage.TIP_DETAIL, args);
	}
}
