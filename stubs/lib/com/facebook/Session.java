/*
 * Stand-in for the Facebook SDK 3's com.facebook.Session (the SDK's login and posting need its
 * servers and login app, which can't be had here). Written from MainActivity's calls. There is no
 * login screen: opening a session grants the permissions asked for, and asking for new publish
 * permissions adds them. As with the real login round trip, the outcome arrives later on the main
 * thread (posted to the main looper): the state becomes OPENED (OPENED_TOKEN_UPDATED after new
 * permissions) and the callbacks registered at that moment are told. saveSession keeps the state
 * and permissions in the Bundle, restoreSession reads them back.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	private static final String TAG = "Facebook";
	private static final String STATE_KEY = "com.facebook.Session.state";
	private static final String PERMISSIONS_KEY = "com.facebook.Session.permissions";

	private static Session activeSession;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions = Collections.emptyList();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes a new active session and opens it with no permissions (a read login). */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.open(Collections.<String>emptyList(), SessionState.OPENED);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(STATE_KEY, session.state.name());
			bundle.putStringArrayList(PERMISSIONS_KEY, new ArrayList<String>(session.permissions));
		}
	}

	/** The session saved in the bundle, or null when none was saved there. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
			Bundle bundle) {
		String saved = bundle.getString(STATE_KEY);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(saved);
		session.permissions.addAll(bundle.getStringArrayList(PERMISSIONS_KEY));
		session.addCallback(callback);
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public void openForPublish(OpenRequest request) {
		addCallback(request.callback);
		open(request.permissions, SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		open(request.permissions, SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Logs in with the permissions: OPENING now, the granted permissions and newState later. */
	private void open(final List<String> requested, final SessionState newState) {
		Log.i(TAG, "login asking for " + requested);
		if (!isOpened()) {
			state = SessionState.OPENING;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (String permission : requested) {
					if (!permissions.contains(permission)) {
						permissions.add(permission);
					}
				}
				state = newState;
				Log.i(TAG, "session " + state + " with " + permissions);
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, state, null);
				}
			}
		});
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** No login screen is started here, so no activity result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
