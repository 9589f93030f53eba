package de.pelmenix.app;

import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.AppTourFragment;
import de.pelmenix.app.fragments.ErrDialogFragment;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.ActivityType;
import de.pelmenix.app.model.NavigationPage;
import host.TipsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1, the start: first start with a download, a start with stored tips, a failed download. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartDownloadsTheTipsAndOpensTheTour() throws Exception {
		TipsServer server = new TipsServer(SAMPLE).start();
		try {
			controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
			activity = controller.get();
			assertEquals(NavigationPage.START, model.getCurrentNav());
			controller.start().postCreate(null).resume().visible();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return model.getCurrentNav() == NavigationPage.APP_TOUR;
				}
			});
		} finally {
			server.stop();
		}
		assertEquals(12, model.getTipList().size());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AppTourFragment);
		ActivityModel last = model.activities.get(model.activities.size() - 1);
		assertEquals(ActivityType.UPDATE, last.type);
		assertEquals("ÜBERSPRINGEN", ((TextView) activity.findViewById(R.id.allButton)).getText().toString());
	}

	@Test
	public void startWithStoredTipsOpensTheDashboard() throws Exception {
		storeTips();
		start();
		assertEquals(NavigationPage.DASHBOARD, model.getCurrentNav());
	}

	@Test
	public void failedDownloadWithoutTipsShowsTheErrorDialog() throws Exception {
		TipsServer server = new TipsServer(new File("target/no-tips")).start();
		try {
			start();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return activity.getSupportFragmentManager().findFragmentByTag("foo") instanceof ErrDialogFragment;
				}
			});
		} finally {
			server.stop();
		}
		assertEquals(NavigationPage.START, model.getCurrentNav());
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Keine Verbindung"));
	}
}
