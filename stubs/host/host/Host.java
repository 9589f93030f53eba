/*
 * The host's part where the app runs under Robolectric: registers the calendar provider stand-in
 * (CalendarStub) and the level-up sound's data source, which Robolectric, playing no media, must
 * know before MediaPlayer.create(context, R.raw.vitalevel) succeeds. Not part of the app.
 */
package host;

import android.content.Context;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.fendaren.vital.tipps.R;

public class Host {
	public static void install(Context context) {
		Robolectric.setupContentProvider(CalendarStub.class, "com.android.calendar");
		Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vitalevel);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.toString()), new ShadowMediaPlayer.MediaInfo(300, 0));
	}
}
