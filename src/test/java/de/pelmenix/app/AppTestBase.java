package de.pelmenix.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.pelmenix.app.fragments.AchievementDialogFragment;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.NavigationEvent;
import host.Host;
import swipe.lib.model.KVDBModel;
import swipe.lib.model.KVStore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does, one fresh app per test: the calendar and sound stand-ins in place,
 * AppModel and the shared store reset (Robolectric keeps static state between tests).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	protected static final File SAMPLE = new File("stubs/tips");

	protected Application app;
	protected AppModel model;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		setStatic(AppModel.class, "_instance", new AppModel());
		setStatic(KVStore.class, "db", null);
		setStatic(KVStore.class, "dbHelper", null);
		((java.util.concurrent.atomic.AtomicInteger) getStatic(KVStore.class, "connections")).set(0);
		Session.setActiveSession(null);
		Host.install(app);
		model = AppModel.instance();
	}

	@After
	public void stopApp() {
		if (controller != null) {
			// a new-badge dialog destroyed with the app would open the hello dialog on no activity
			Object shown = controller.get().getSupportFragmentManager().findFragmentByTag("foo");
			if (shown instanceof AchievementDialogFragment) {
				((AchievementDialogFragment) shown).dismiss();
				idle();
			}
			controller.pause().stop().destroy();
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Stores the sample folder's tips as a finished download would, before the app starts. */
	protected List<TipModel> storeTips() throws Exception {
		return storeTips(SAMPLE);
	}

	protected List<TipModel> storeTips(File folder) throws Exception {
		JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(folder, "tips.json").toPath()), "UTF-8"));
		List<TipModel> tips = new ArrayList<TipModel>();
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < array.length(); i++) {
			TipModel m = TipModel.createFrom(array.getJSONObject(i));
			tips.add(m);
			ids.add(m.id);
		}
		KVStore.setContext(app);
		model.connect(app);
		model.update(tips);
		model.setTipList(ids);
		model.disconnect();
		return tips;
	}

	/** SpecialNewbie and the hello dialog behind, so no dashboard timer races the test. */
	protected void returningUser() {
		model.connect(app);
		model.addAchievement(AchievementEnum.SpecialNewbie);
		model.removeAchievementNotifications(app.getResources());
		model.incHelloShown();
		model.disconnect();
	}

	/** Launches MainActivity (create, start, resume, visible) and runs what it posted. */
	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's background threads and timers deliver to the main looper until done. */
	protected void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		idle();
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
		}
	}

	protected void navigate(NavigationPage page) {
		navigate(page, new Bundle());
	}

	protected void navigate(NavigationPage page, Bundle args) {
		model.navigationSignal.send(new NavigationEvent.Builder().setNav(page).setArguments(args).build());
		idle();
	}

	protected View content() {
		return activity.findViewById(de.fendaren.vital.tipps.R.id.content);
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The dialog on show, or null. */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Writes a store key, or adds to a stored set, the way the models do. */
	protected static class Store extends KVDBModel {
		@Override
		protected void onConnected(Context context) {
		}

		static void write(Context context, String key, long value) {
			Store s = open(context);
			s.put(key, value);
			s.disconnect();
		}

		static void write(Context context, String key, int value) {
			Store s = open(context);
			s.put(key, value);
			s.disconnect();
		}

		static void add(Context context, String key, Object value) {
			Store s = open(context);
			s.setPut(key, value);
			s.disconnect();
		}

		private static Store open(Context context) {
			Store s = new Store();
			KVStore.setContext(context);
			s.connect(context);
			return s;
		}
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
