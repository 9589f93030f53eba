/*
 * Covers the three ways the app can start. With no stored tips it downloads them from a local
 * TipsServer serving SAMPLE and lands on the app tour. With stored tips it opens the dashboard.
 * When the download dies while the activity is in the background, it shows an error dialog after
 * the activity resumes. The failing case points the HTTP proxy at a bare socket. It waits, through
 * reflection into the activity's request queue, until no request is running.
 */
package de.pelmenix.app;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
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
			// The activity is only created here, so the navigation page before start() can be
			// checked; START is the page before the download.
			controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
			activity = controller.get();
			assertEquals(NavigationPage.START, model.getCurrentNav());
			// Drives the rest of the lifecycle by hand; the tips download and the move to the app
			// tour happen after this.
			controller.start().postCreate(null).resume().visible();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return model.getCurrentNav() == NavigationPage.APP_TOUR;
				}
			});
		} finally {
			// The server is stopped in finally, so a timed-out wait does not leave it running.
			server.stop();
		}
		// All 12 sample tips were stored, and the last activity entry records the download as an
		// UPDATE.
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
		// the tips server takes the download, the app goes to the background, then the server fails
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Port 0 made the socket take a free port; routing HTTP through it as proxy sends the
		// app's download to this socket, which never answers.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		start();
		Socket download = server.accept();
		// The activity goes to the background while the download connection is still open.
		controller.pause().saveInstanceState(new Bundle()).stop();
		// Closing both ends makes the pending download fail while the activity is stopped.
		server.close();
		download.close();
		// Reads the activity's private request queue and the set of requests it is still running.
		final Set<?> running = (Set<?>) field(field(activity, "requestQueue"), "mCurrentRequests");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads under the set's own lock, so the check does not race the queue updating
				// the set.
				synchronized (running) {
					return running.isEmpty();
				}
			}
		});
		// Only after resuming is the error dialog tagged "foo" expected; the page stays START
		// because no tips were stored.
		controller.start().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("foo") instanceof ErrDialogFragment;
			}
		});
		assertEquals(NavigationPage.START, model.getCurrentNav());
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Keine Verbindung"));
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so an inherited field throws
	 * NoSuchFieldException here.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
