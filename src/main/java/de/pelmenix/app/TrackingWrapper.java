/*
 * Sends screen views and events to Google Analytics through EasyTracker, but only while AppModel
 * reports tracking as enabled. Every event helper goes through trackEvent, so that one check
 * covers the foreground, background, points and achievement events.
 */
package de.pelmenix.app;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import de.pelmenix.app.model.AppModel;

import roboguice.util.Ln;

public class TrackingWrapper {
	/**
	 * The screen name is set on the tracker before the app-view hit is built, so the hit sent
	 * afterwards carries it.
	 */
	public static void trackScreen(Context ctx, String screenName) {
		if (AppModel.instance().isTrackingEnabled()) {
			EasyTracker easyTracker = EasyTracker.getInstance(ctx);
			Ln.i("TRACK SCREEN: " + screenName);
			easyTracker.set("&cd", screenName);
			easyTracker.send(MapBuilder.createAppView().build());
		}
	}
	
	public static void trackForeground(Context ctx) {
		trackEvent(ctx, "App", "Vordergrund", null, null);
	}
	
	public static void trackBackground(Context ctx) {
		trackEvent(ctx, "App", "Hintergrund", null, null);
	}
	
	public static void trackEvent(Context ctx, String category, String action, String optLabel, Long optValue) {
		if (AppModel.instance().isTrackingEnabled()) {
			Ln.i("TRACK EVENT: " + category + " - " + action + " - " + optLabel + " - " + optValue);
			EasyTracker easyTracker = EasyTracker.getInstance(ctx);
			easyTracker.send(MapBuilder.createEvent(category, action, optLabel, optValue).build());
		}
	}
	
	/**
	 * The point count becomes the event value, widened to long with no label; for example, 12
	 * points send value 12.
	 */
	public static void trackPunkte(Context ctx, int punkte) {
		trackEvent(ctx, "Punkte", "Anzahl Punkte", null, (long)punkte);
	}

	public static void trackAchievement(Context ctx, String achievementName) {
		trackEvent(ctx, "Achievement", achievementName, null, null);
	}
}
