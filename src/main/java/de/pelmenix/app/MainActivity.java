/*
 * Hosts one content area between a left and a right sliding menu, and changes screens by listening
 * to the model's navigation signal. Each NavigationEvent picks a fragment, stores the page name in
 * its arguments under "cnav", is pushed on a private back stack and is committed into
 * R.id.content. onCreate sets up the Facebook session, the Volley queue, the image loader and the
 * menus, then sends START and, when tips are already stored, DASHBOARD. The other model listeners
 * are added in onResume and removed in onPause, and the tip list is fetched again when it is empty
 * or older than three days. A Facebook share waits in pendingEvent until the session is open and
 * holds the publish permissions; session callbacks then post it through executePendingEvent.
 */
package de.pelmenix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.android.volley.OkHttpStack;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bugsense.trace.BugSenseHandler;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pinterest.pinit.PinIt;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.fragments.AchievementDialogFragment;
import de.pelmenix.app.fragments.AchievementsAllFragment;
import de.pelmenix.app.fragments.AchievementsFragment;
import de.pelmenix.app.fragments.AppTourFragment;
import de.pelmenix.app.fragments.DashboardFragment;
import de.pelmenix.app.fragments.DoneFragment;
import de.pelmenix.app.fragments.ErrDialogFragment;
import de.pelmenix.app.fragments.FavoritesFragment;
import de.pelmenix.app.fragments.IBackPressed;
import de.pelmenix.app.fragments.LimitReachedDialogFragment;
import de.pelmenix.app.fragments.MainMenuFragment;
import de.pelmenix.app.fragments.RightMenuFragment;
import de.pelmenix.app.fragments.SettingsFragment;
import de.pelmenix.app.fragments.SettingsProfileFragment;
import de.pelmenix.app.fragments.SettingsReminderFragment;
import de.pelmenix.app.fragments.SharePickDialogFragment;
import de.pelmenix.app.fragments.StartFragment;
import de.pelmenix.app.fragments.TipDetailFragment;
import de.pelmenix.app.fragments.TipFinderFragment;
import de.pelmenix.app.fragments.TipListFragment;
import de.pelmenix.app.fragments.TipResultFragment;
import de.pelmenix.app.fragments.WebViewFragment;
import de.pelmenix.app.fragments.WelcomeFragment;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.ActivityType;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.AchievementAddedEvent;
import de.pelmenix.app.signals.AchievementAddedListener;
import de.pelmenix.app.signals.LevelChangedEvent;
import de.pelmenix.app.signals.LevelChangedListener;
import de.pelmenix.app.signals.NavigationEvent;
import de.pelmenix.app.signals.NavigationListener;
import de.pelmenix.app.signals.PointLimitReachedEvent;
import de.pelmenix.app.signals.PointLimitReachedListener;
import de.pelmenix.app.signals.PointsChangedEvent;
import de.pelmenix.app.signals.PointsChangedListener;
import de.pelmenix.app.signals.ShareEvent;
import de.pelmenix.app.signals.ShareListener;
import de.pelmenix.app.signals.ToggleActivitiesEvent;
import de.pelmenix.app.signals.ToggleActivitiesListener;
import de.pelmenix.app.signals.ToggleMenuEvent;
import de.pelmenix.app.signals.ToggleMenuListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

import swipe.lib.model.KVStore;

public class MainActivity extends SlidingFragmentActivity implements NavigationListener, AchievementAddedListener, ToggleMenuListener,
		ToggleActivitiesListener, LevelChangedListener, PointsChangedListener, PointLimitReachedListener, ShareListener {
	
	/**
	 * True from the moment executePendingEvent asks for publish permissions until the
	 * OPENED_TOKEN_UPDATED state arrives. It is saved in the instance state, so a share still
	 * posts when the activity is recreated while the permission dialog is open.
	 */
	private boolean requestingNewPermissions;
	AppModel model = AppModel.instance();
	/**
	 * The fragment built by the last successful navigation. onBackPressed offers the back press to
	 * it first.
	 */
	private IBackPressed content;
	/**
	 * Non-null only while an achievement dialog is scheduled. This keeps a burst of achievement
	 * events from scheduling more than one dialog.
	 */
	private Timer timer;
	/**
	 * Holds every page shown except START and WELCOME, with the current page last. It is saved and
	 * restored across recreation.
	 */
	private ArrayList<NavigationEvent> backStack = new ArrayList<NavigationEvent>();
	/**
	 * Set once tips exist. If tips were already stored at creation, the first refresh therefore
	 * does not send APP_TOUR.
	 */
	private boolean started;
	private RequestQueue requestQueue;
	

	/**
	 * executePendingEvent posts only when the session holds all of these permissions.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions", "publish_stream");
	/**
	 * The Facebook share waiting for login or permissions. It is cleared just before the post
	 * request is built.
	 */
	private ShareEvent pendingEvent;
	/**
	 * Forwards every Facebook session state change to onSessionStateChange.
	 */
	private Session.StatusCallback statusCallback =
			new Session.StatusCallback() {
				public void call(Session session,
						SessionState state, Exception exception) {
					onSessionStateChange(session, state, exception);
                }
			};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		KVStore.setContext(getApplicationContext());

		// Restores the back stack, pending share and permission flag written by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("backstack")) {
				backStack = savedInstanceState.getParcelableArrayList("backstack");				
			}
			if (savedInstanceState.containsKey("pendingEvent")) {
				pendingEvent = savedInstanceState.getParcelable("pendingEvent");
			}
			requestingNewPermissions = savedInstanceState.getBoolean(
					"requestingNewPermissions", false);
		}
		
		Session session = Session.getActiveSession();
		// This runs only when no session is active yet. A session saved in the bundle is restored,
		// otherwise a new one is made. A session whose token was loaded from cache
		// (CREATED_TOKEN_LOADED) is opened for publishing at once.
		if (session == null) {
			if (savedInstanceState != null) {
				Ln.d("restore session");
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				Ln.d("new session");
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				Ln.d("open for publish");
				session.openForPublish(new Session.OpenRequest(this)
						.setPermissions(PERMISSIONS)
						.setCallback(statusCallback));
			}
		}

		model.connect(this);
		model.checkLastDone();

		// The tips request is tagged with this activity, so onPause and onDestroy can cancel it
		// through this queue.
		requestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack());
				
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The image loader is a process-wide singleton, so only the first activity instance
		// configures it. Decoded images are capped at 640x640, the memory cache at 2*1024*1024 =
		// 2,097,152 bytes, and the disc cache in the app's cache directory has no size limit.
		if (!imageLoader.isInited()) {
        	File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"UniversalImageLoader/Cache");
        	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
        			getApplicationContext())
			                .memoryCacheExtraOptions(640, 640)
			                .threadPoolSize(4)
			                .threadPriority(Thread.NORM_PRIORITY - 1)
			                .denyCacheImageMultipleSizesInMemory()
			                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
			                .discCache(new UnlimitedDiscCache(cacheDir))
			                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
			                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			                .build();
			imageLoader.init(config);
    	}

        setContentView(R.layout.activity_main);

        // set the Behind View
        setBehindContentView(R.layout.menu_frame);

        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindWidthRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindScrollScale(0.42f);
        sm.setFadeDegree(.2f);
        
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_right);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MainMenuFragment())
                .commit();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame_right, new RightMenuFragment())
                .commit();
        
        // The listener is registered before START is sent so this activity handles that event. It
        // stays registered until onDestroy, unlike the listeners added in onResume.
        model.navigationSignal.add(this);
        model.navigationSignal.send(new NavigationEvent.Builder().setNav(NavigationPage.START).build());
        
        // With tips already stored the app goes straight on to DASHBOARD, and started is set so
        // refreshTips will not open the app tour.
        if (model.getTipList().size() > 0) {
        	started  = true;
        	model.navigationSignal.send(new NavigationEvent.Builder().setNav(NavigationPage.DASHBOARD).build());
        }
        		
        PinIt.setPartnerId(getString(R.string.pinid));
        
        // Each menu opening is tracked. Opening the right menu, the activity feed, also marks
        // activities as seen.
        getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				TrackingWrapper.trackScreen(MainActivity.this, "Seitenmenü");
			}
		});
        getSlidingMenu().setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				TrackingWrapper.trackScreen(MainActivity.this, "Aktivität");
				AppModel.instance().setHasUnseenActivities(false);
			}
		});
	}
	
	/**
	 * Fetches all tips as one JSON array and builds a TipModel for each entry. model.update
	 * returns how many tips are new, and setTipList stores the ids in response order. A
	 * JSONException in any entry drops the whole batch. In both failure paths the error dialog
	 * appears only when no tips are stored at all, so older tips stay usable.
	 */
	private void refreshTips() {
		JsonArrayRequest request = new JsonArrayRequest(com.android.volley.Request.Method.GET, "http://tips-api.example/tips/?details=True&format=json&target=app", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				try {
					List<TipModel> tips = new ArrayList<TipModel>();
					List<Long> tipList = new ArrayList<Long>();
					for (int i = 0 ; i < response.length() ; i++) {
						JSONObject tipJson = response.getJSONObject(i);
						TipModel tip = TipModel.createFrom(tipJson);
						tips.add(tip);
						tipList.add(tip.id);
					}
					int newTipCount = model.update(tips);
					model.setTipList(tipList);
					// If model.update returns 3, for example, an UPDATE activity carrying the
					// count 3 is added to the feed.
					if (newTipCount > 0) {
						model.addActivity(ActivityModel.create(System.currentTimeMillis(), ActivityType.UPDATE, "Es stehen neue Tipps für dich bereit", newTipCount));
					}
					// On the first successful load of a fresh install, this opens the app tour.
					if (!started) {
						started = true;
						model.navigationSignal.send(new NavigationEvent.Builder().setNav(NavigationPage.APP_TOUR).build());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (model.getTipList().size() == 0) {
						new ErrDialogFragment().show(getSupportFragmentManager(), "foo");
					}
				}
			}
		}, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Ln.e(error.getMessage());
				if (model.getTipList().size() == 0) {
					Ln.e("no tips, showing err");
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							new ErrDialogFragment().show(getSupportFragmentManager(), "foo");
						}
					});
				}
            }
        });
		// The tag lets cancelAll(this) drop this request without touching others in the queue.
		request.setTag(this);
        requestQueue.add(request);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("backstack", backStack);
		outState.putParcelable("pendingEvent", pendingEvent);
		Session session = Session.getActiveSession();
		// Writes the session into the bundle so onCreate can rebuild it with restoreSession.
		Session.saveSession(session, outState);
		outState.putBoolean("requestingNewPermissions", requestingNewPermissions);
	}
		

	@Override
	protected void onResume() {
		super.onResume();
		
		// These listener registrations mirror the removals in onPause, so the activity handles
		// these signals only while it is in the foreground.
		model.checkLastDone();
		
		model.achievementAdded.add(this);
		model.toggleMenu.add(this);
		model.toggleActivities.add(this);
		model.level.levelChanged.add(this);
		model.level.pointsChanged.add(this);
		model.level.pointLimitReached.add(this);
		model.share.add(this);
		model.shareFacebook.add(fbListener);
		model.sharePinterest.add(pinterestListener);		
		// Achievement notifications queued while the activity was paused reschedule the dialog
		// through the same signal.
		if (model.achievementNotifications.size() > 0) {
			model.achievementAdded.send(new AchievementAddedEvent.Builder().build());
		}
		
		// Replays the current open or closed state, so a share left pending across a pause is
		// posted when the session is already open.
		Session session = Session.getActiveSession();
		if (session != null &&
				(session.isOpened() || session.isClosed()) ) {
			onSessionStateChange(session, session.getState(), null);
		} 
		
		// 1000*60*60*24*3 = 259,200,000 ms, which is three days and still fits in an int. Math.abs
		// means a clock set back by more than three days also triggers a refresh.
		if (model.getTipList().size() == 0 || Math.abs(System.currentTimeMillis() - model.getTipsLastUpdated()) > 1000*60*60*24*3) {
			refreshTips();
		}
	}
    
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		Ln.d("session state change to: " + state.name());
    	// With a pending share, a permission request waiting for an answer only completes on
    	// OPENED_TOKEN_UPDATED; otherwise any opened state posts it. On a failed login a toast is
    	// shown, and the event stays pending until the next login attempt.
    	if (pendingEvent != null) {
	        if (requestingNewPermissions && state == SessionState.OPENED_TOKEN_UPDATED) {
	    		requestingNewPermissions = false;
	    		executePendingEvent(pendingEvent);
	    	} else if (!requestingNewPermissions && session.isOpened()) {
	            executePendingEvent(pendingEvent);
	    	}
	        if (state == SessionState.CLOSED_LOGIN_FAILED) {
	        	Toast.makeText(this, "Login mit Facebook fehlgeschlagen", Toast.LENGTH_LONG).show();
	        }
    	}
    	
    	// This runs on every call, including the replay from onResume.
    	TrackingWrapper.trackForeground(this);
    }

	@Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);

        
        // onCreate always sets an active session before this runs. The callback is added here and
        // removed in onStop, so it is only attached while the activity is visible.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        
        
        Session.getActiveSession().removeCallback(statusCallback);
    }

	@Override
	protected void onPause() {
		// Background tracking is sent before super.onPause and before the listeners are dropped.
		TrackingWrapper.trackBackground(this);
		super.onPause();
		model.achievementAdded.remove(this);
		model.toggleMenu.remove(this);
		model.toggleActivities.remove(this);
		model.level.levelChanged.remove(this);
		model.level.pointsChanged.remove(this);
		model.level.pointLimitReached.remove(this);
		model.share.remove(this);
		model.shareFacebook.remove(fbListener);
		model.sharePinterest.remove(pinterestListener);
		// Cancelling the timer stops a scheduled achievement dialog. The runnable's null check
		// covers a task that has already fired.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A tips request still running is cancelled, so no answer shows a dialog after the state
		// is saved; onResume asks again while the tips are missing or old.
		requestQueue.cancelAll(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The navigation listener is removed only here, matching its registration in onCreate.
		model.disconnect();
		model.navigationSignal.remove(this);
		requestQueue.cancelAll(this);
		requestQueue.stop();
	}
	

    /**
     * Returns null when the back stack is empty. Otherwise it reads the "cnav" argument that
     * receive stored in the fragment now in R.id.content.
     */
    public NavigationPage getLastTo() {
    	return backStack.size() == 0 ? null : NavigationPage.valueOf(this.getSupportFragmentManager().findFragmentById(R.id.content).getArguments().getString("cnav"));
    }

	@Override
	public void onBackPressed() {
		Ln.i("BackPressed");
		// The current fragment gets the first chance and consumes the press by returning true.
		if (content == null || (content != null && !content.onBackPressed())) {
			// The current entry is dropped, and the previous one is popped and sent again; receive
			// pushes it back. For example, [DASHBOARD, TIP_LIST, TIP_DETAIL] becomes [DASHBOARD,
			// TIP_LIST], with TIP_LIST shown. With one entry or none, the default back behaviour
			// applies.
			if (backStack.size() > 1) {
				backStack.remove(backStack.size() - 1);
				NavigationEvent nav = backStack.remove(backStack.size() - 1);
				model.navigationSignal.send(nav);
			} else {
				super.onBackPressed();
			}
		}
	}


	
	@Override
	public void receive(NavigationEvent data) {
		Ln.i("nav to " + data.nav.toString());

		// Slides the content back over any open menu, even when the page does not change.
		showContent();
		
		Fragment old = getSupportFragmentManager().findFragmentById(R.id.content);
		
		// Navigating to the page already shown does nothing: no new fragment and no back stack
		// entry.
		if (getLastTo() != data.nav) {
			
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			
	    	switch (data.nav) {
			case START:
				content = new StartFragment();
				break;
			case APP_TOUR:
	    	case SETTINGS_APP_TOUR:            
		    	// Only the tour started from refreshTips is marked initial. SETTINGS_APP_TOUR uses
		    	// the same fragment without the flag.
		    	if (data.nav == NavigationPage.APP_TOUR) {
		    		data.bundle.putBoolean("initial", true);
		    	}
				content = new AppTourFragment();
				break;
			case WELCOME:
				content = new WelcomeFragment();
				break;
			case DASHBOARD:
				content = new DashboardFragment();
				break;
			case TIP_FINDER:
				content = new TipFinderFragment();
				break;
			case TIP_LIST:
				content = new TipListFragment();
				break;
			case TIP_DETAIL:
				content = new TipDetailFragment();
				break;
			case TIP_RESULT:
				content = new TipResultFragment();
				break;
			case FAVORITES:
				content = new FavoritesFragment();
				break;
			case DONE:
				content = new DoneFragment();
				break;
			case ACHIEVEMENTS:
				content = new AchievementsFragment();
				break;
			case ACHIEVEMENTS_ALL:
				content = new AchievementsAllFragment();
				break;
			case SETTINGS:
				content = new SettingsFragment();
				break;
			case SETTINGS_PROFILE:
				content = new SettingsProfileFragment();
				break;
			case SETTINGS_REMINDERS:
				content = new SettingsReminderFragment();
				break;
			// The four help and legal pages share WebViewFragment. They differ only in the title
			// and in the bundled asset they load.
			case SETTINGS_FAQ:
				content = new WebViewFragment();
                data.bundle.putString("title", getString(R.string.nav_settings));
				data.bundle.putString("url", "file:///android_asset/faq.html");
				break;
			case SETTINGS_NUTZUNGSBEDINGUNGEN:
				content = new WebViewFragment();
                data.bundle.putString("title", getString(R.string.nav_nutzungsbedingungen));
				data.bundle.putString("url", "file:///android_asset/tos.html");
				break;
			case SETTINGS_DATENSCHUTZ:
				content = new WebViewFragment();
                data.bundle.putString("title", getString(R.string.nav_datenschutz));
				data.bundle.putString("url", "file:///android_asset/privacy.html");
				break;
			case SETTINGS_IMPRESSUM:
				content = new WebViewFragment();
                data.bundle.putString("title", getString(R.string.nav_impressum));
				data.bundle.putString("url", "file:///android_asset/imprint.html");
				break;

			// An unknown page returns before the back stack or the current page change, and the
			// begun transaction is not committed.
			default:
				Ln.e("havent found fragment for " + data.nav);
				return;
			}
	    	if (data.nav.getTrackingName() != null) {
	    		TrackingWrapper.trackScreen(this, data.nav.getTrackingName());
	    	}
	    	Fragment fragment = (Fragment) content; 
	    	// getLastTo reads this value back to decide whether a later navigation is a repeat.
	    	data.bundle.putString("cnav", data.nav.name());
			fragment.setArguments(data.bundle);
			// START and WELCOME are never recorded, so back navigation cannot return to them.
			if (data.nav != NavigationPage.START && data.nav != NavigationPage.WELCOME) {
				backStack.add(data);
			}
			model.setCurrentNav(data.nav);

			switch (data.transition) {
			case FADE:
				trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				break;
			case SLIDE:
				trans.setTransition(FragmentTransaction.TRANSIT_NONE);
				trans.setCustomAnimations(R.animator.slideanim_right_enter, R.animator.slideanim_right_exit);
				break;
			default:
				break;
			}
			
			// SLIDE removes the old fragment and adds the new one in separate steps so the custom
			// enter and exit animations apply. old is null on the first navigation. Every other
			// transition uses a plain replace.
			switch (data.transition) {
			case SLIDE:
				if (old != null) { // could be on start screen
					trans.remove(old);
				}
				trans.add(R.id.content, fragment);
				trans.commit();
				break;
			case FADE:
			default:
				trans.replace(R.id.content, fragment).commit();
			}
			
			updateTouchMode(data.nav);
			
		}
    }

	/**
	 * Swiping the menus open is disabled on the tour, welcome and all-achievements pages and
	 * allowed anywhere on the screen elsewhere.
	 */
	private void updateTouchMode(NavigationPage page) {
		switch (page) {
		case APP_TOUR:
		case WELCOME:
		case ACHIEVEMENTS_ALL:
		case SETTINGS_APP_TOUR:
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);			
			break;
		default:
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		}
	}



	@Override
	public void receive(AchievementAddedEvent event) {
		// Only the first event in a burst schedules a dialog, 2000 ms later. Clearing timer after
		// it shows lets the next event schedule again.
		if (timer == null) {
			timer = new Timer();	
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// The timer's thread hands over to the main thread, where onPause clears timer.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// onPause may have cancelled and cleared the timer after the task
							// fired. In that case no dialog is shown.
							if (timer != null) {
								new AchievementDialogFragment().show(getSupportFragmentManager(), "foo");
								timer = null;
							}
						}
					});
				}
			}, 2000);
		}
	}



	@Override
	public void receive(ToggleMenuEvent event) {
		toggle();
	}



	@Override
	public void receive(ToggleActivitiesEvent event) {
		// mHelper comes from the sliding activity base class; this opens or closes the right menu.
		mHelper.toggleSecondary();
	}



	@Override
	public void receive(LevelChangedEvent event) {
		// Every level change plays the sound on a new player, and each player is released once
		// playback completes.
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.vitalevel);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start(); // no need to call prepare(); create() does that for you
		
	}
	
	@Override
	public void receive(PointsChangedEvent event) {
		// Tracking fires only when the points cross a multiple of 100. For example, 180 to 230
		// gives oldHundreds=1 and newHundreds=2 and is tracked, while 210 to 290 is not.
		int oldHundreds = event.oldValue / 100;
		int newHundreds = event.newValue / 100;
		if (newHundreds > oldHundreds) {
			TrackingWrapper.trackPunkte(this, event.newValue);
		}
	}



	@Override
	public void receive(PointLimitReachedEvent event) {
		new LimitReachedDialogFragment().show(getSupportFragmentManager(), "limitreached");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes login and permission dialog results to the Facebook session, which reports the
		// outcome through statusCallback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void receive(ShareEvent event) {
		// Events without Pinterest go straight to Facebook. The others open a picker dialog that
		// receives the event as the "share" argument.
		if (!event.pinterest) {
			fbListener.receive(event);
		} else {
			Bundle args = new Bundle();
			args.putParcelable("share", event);
			SharePickDialogFragment dialog = new SharePickDialogFragment();
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager(), "share");
		}
	}



	/**
	 * Tracks the share, keeps the event pending and starts login. The post then happens at once or
	 * from a later session callback.
	 */
	ShareListener fbListener = new ShareListener() {
		
		@Override
		public void receive(ShareEvent event) {
			TrackingWrapper.trackEvent(MainActivity.this, "Sharing", "Facebook", event.tracking, null);
			pendingEvent = event;
			MainActivity.this.login();		
		}
	};
	
	ShareListener pinterestListener = new ShareListener() {
		
		@Override
		public void receive(ShareEvent event) {
			// The sharing achievement is awarded before the pin is started, whatever the pin's
			// outcome.
			AppModel.instance().addAchievement(AchievementEnum.SpecialSharing);
			TrackingWrapper.trackEvent(MainActivity.this, "Sharing", "Pinterest", event.tracking, null);
			PinIt pinIt = new PinIt();
			pinIt.setImageUrl(event.pinImage);
			pinIt.setUrl(event.link);
			pinIt.setDescription(event.pinMessage);
			pinIt.doPinIt(MainActivity.this);
		}
	};
	
    /**
     * An open session posts at once. One that is neither open nor closed is opened for publishing
     * in place. A closed one is replaced through openActiveSession with the login UI allowed. In
     * the last two cases the post follows from statusCallback.
     */
    private void login() {
		
		Session session = Session.getActiveSession();
		if (!session.isOpened()) {
			if (!session.isClosed()) {
				Ln.d("session not open and not closed");
				session.openForPublish(new Session.OpenRequest(this)
						.setPermissions(PERMISSIONS)
						.setCallback(statusCallback));				
			} else {
				Ln.d("session not open");
				Session.openActiveSession(this, true, statusCallback);
			}
		} else {
			Ln.d("session open");
			executePendingEvent(pendingEvent);
		}
		
	}

	/**
	 * Returns true only when every element of subset is found in superset. An empty subset gives
	 * true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	private void executePendingEvent(final ShareEvent se) {
		final Session session = Session.getActiveSession();
		List<String> permissions = session.getPermissions();
		// If any permission is missing, both are requested and the method returns with
		// pendingEvent still set. onSessionStateChange posts it once the token is updated.
		if (!isSubsetOf(PERMISSIONS, permissions)) {
			Ln.d("session missing permissions");
			requestingNewPermissions = true;
			Session.NewPermissionsRequest newPermissionsRequest = new Session
					.NewPermissionsRequest(this, PERMISSIONS);
			session.requestNewPublishPermissions(newPermissionsRequest);
			return;
		}
		Ln.d("execute pending event");
		// Cleared before the request is sent, so later session callbacks cannot post the same
		// event twice.
		pendingEvent = null;
		final Bundle postParams = new Bundle();
		// Only fields that are set are sent, so the missing ones fall back to Facebook's defaults.
		if (se.message != null) {
			Ln.d("share message: " + se.message);
			postParams.putString("message", se.message);
		}
		if (se.name != null) {
			Ln.d("share name: " + se.name);
			postParams.putString("name", se.name);
		}
		if (se.caption != null) {
			Ln.d("share caption: " + se.caption);
			postParams.putString("caption", se.caption);
		}
		if (se.description != null) {
			Ln.d("share description: " + se.description);
			postParams.putString("description", se.description);
		}
		if (se.link != null) {
			Ln.d("share link: " + se.link);
			postParams.putString("link", se.link);
		}
		// A bundled picture resource wins over a picture URL. It is compressed to JPEG at quality
		// 100 and uploaded as bytes.
		if (se.pictureResource != null) {
			Ln.d("share picture resource: " + se.pictureResource);
			
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), se.pictureResource);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();
			if (data != null) {
				Ln.d("picture file size: " + data.length);
				postParams.putByteArray("picture", data);			
			} else {
				Ln.e("data was null");
			}
		} else if (se.picture != null) {
			Ln.d("share picture url: " + se.picture);
			postParams.putString("picture", se.picture);		
		}
		
		
		final Request.Callback callback = new Request.Callback() {
			
			@Override
			public void onCompleted(final com.facebook.Response response) {
                FacebookRequestError error = response.getError();
                // A failed post shows a toast with the error message. Only a successful post
                // awards the sharing achievement.
                if (error != null) {
                	Toast.makeText(getApplicationContext(),
                        "Dein Beitrag konnte nicht gepostet werden: " + error.getErrorMessage(),
                        Toast.LENGTH_LONG).show();
                	error.getException().printStackTrace();
                } else {
                	Toast.makeText(getApplicationContext(),
                	     "Dein Beitrag wurde gepostet.",
                	     Toast.LENGTH_LONG).show();
            		AppModel.instance().addAchievement(AchievementEnum.SpecialSharing);
                }				
			}
		};
    	
    	Ln.d("sharing...");
    	Toast.makeText(getApplicationContext(),
    		"Poste auf Facebook...",
    		Toast.LENGTH_LONG).show();
		// An uploaded picture goes to the photos endpoint; everything else is posted to the feed.
		Request request = new Request(session, se.pictureResource != null ? "me/photos" : "me/feed", 
				postParams, HttpMethod.POST, callback);
		new RequestAsyncTask(request).execute();
	}

}
