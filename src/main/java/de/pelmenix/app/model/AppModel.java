/*
 * Holds the app's shared state in one KVDBModel: fixed tables built in the constructor (menus,
 * lookup maps, sort options, petal sets, badge order), stored user data loaded in onConnected, and
 * Signal fields that tell listeners about changes. Tips live in tipMap keyed by id. Favorites and
 * done tips are kept both in the store and in in-memory sets, and each mutator updates the two
 * together. finishTip drives progress: it records the tip, awards achievements, adds points to
 * level and writes activities, while checkLastDone takes points back for inactive days. The cached
 * sets and lists start empty and reflect stored data only after onConnected has run.
 */
package de.pelmenix.app.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.google.common.collect.Collections2;
import com.seppius.i18n.plurals.PluralResources;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.signals.AchievementAddedEvent;
import de.pelmenix.app.signals.AchievementAddedListener;
import de.pelmenix.app.signals.ActivitiesChangedEvent;
import de.pelmenix.app.signals.ActivitiesChangedListener;
import de.pelmenix.app.signals.FavoritesChangedEvent;
import de.pelmenix.app.signals.FavoritesChangedListener;
import de.pelmenix.app.signals.NavigationEvent;
import de.pelmenix.app.signals.NavigationListener;
import de.pelmenix.app.signals.ShareEvent;
import de.pelmenix.app.signals.ShareListener;
import de.pelmenix.app.signals.SortOptionChangedEvent;
import de.pelmenix.app.signals.SortOptionChangedListener;
import de.pelmenix.app.signals.ToggleActivitiesEvent;
import de.pelmenix.app.signals.ToggleActivitiesListener;
import de.pelmenix.app.signals.ToggleMenuEvent;
import de.pelmenix.app.signals.ToggleMenuListener;
import de.pelmenix.app.signals.UserChangedEvent;
import de.pelmenix.app.signals.UserChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import roboguice.util.Ln;

import swipe.lib.model.KVDBModel;
import swipe.lib.signals.Signal;

/**
 * Persistent values go through the inherited get, put, setPut, setRemove, mapPut and listGet calls
 * under string keys such as "tips", "favorites" and "doneTips".
 */
public class AppModel extends KVDBModel {
	/**
	 * Created eagerly when the class loads, and instance() returns this object. The constructor is
	 * public, so other instances can still be made.
	 */
	private static AppModel _instance = new AppModel();
	/**
	 * Registered through add(level) in the constructor. finishTip and checkLastDone read getLevel
	 * before and after changing points to detect a level change.
	 */
	public final AppLevelModel level = new AppLevelModel();

	public static AppModel instance() {
		return _instance;
	}

	public AppModel() {
		super();

		add(level);

		// List order follows insertion order, so dashboard comes first and settings last.
		mainMenuItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.DASHBOARD).setName(R.string.nav_dashboard)
				.setIcon(R.drawable.icon_avatar).build());
		mainMenuItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.TIP_FINDER)
				.setName(R.string.nav_tip_finder).setIcon(R.drawable.icon_tips).build());
		mainMenuItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.FAVORITES).setName(R.string.nav_favorites)
				.setIcon(R.drawable.icon_favorites).build());
		mainMenuItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.DONE).setName(R.string.nav_done)
				.setIcon(R.drawable.icon_done).build());
		mainMenuItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.ACHIEVEMENTS)
				.setName(R.string.nav_achievements).setIcon(R.drawable.icon_achievements).build());
		mainMenuItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS).setName(R.string.nav_settings)
				.setIcon(R.drawable.icon_settings).build());

		// Keys are lowercase words, and several keys can share a value: both "soul" and "soulyaop"
		// give SOUL. A key not listed gives null from get.
		categoryEnumLookup.put("body", CategoryEnum.BODY);
		categoryEnumLookup.put("mind", CategoryEnum.MIND);
		categoryEnumLookup.put("soul", CategoryEnum.SOUL);
		categoryEnumLookup.put("soulyaop", CategoryEnum.SOUL);

		// Eight German and English place words collapse to three values. For example, "büro",
		// "arbeit" and "office" all give OFFICE. Lookups are exact, so a difference in case or
		// spacing misses.
		placesEnumLookup.put("outdoor", PlacesEnum.OUTDOOR);
		placesEnumLookup.put("unterwegs", PlacesEnum.OUTDOOR);
		placesEnumLookup.put("überall", PlacesEnum.OUTDOOR);
		placesEnumLookup.put("arbeit", PlacesEnum.OFFICE);
		placesEnumLookup.put("büro", PlacesEnum.OFFICE);
		placesEnumLookup.put("office", PlacesEnum.OFFICE);
		placesEnumLookup.put("zu hause", PlacesEnum.HOME);
		placesEnumLookup.put("home", PlacesEnum.HOME);

		settingsItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS_PROFILE).setName(R.string.nav_profile)
				.setIcon(R.drawable.icon_profile).build());
		settingsItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS_REMINDERS).setName(R.string.nav_reminders)
				.setIcon(R.drawable.icon_reminder).build());
		settingsItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS_APP_TOUR).setName(R.string.nav_app_tour)
				.setIcon(R.drawable.icon_tour).build());

		settingsItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS_FAQ).setName(R.string.nav_contact)
				.setIcon(R.drawable.icon_questions).build());
		settingsItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS_NUTZUNGSBEDINGUNGEN).setName(R.string.nav_nutzungsbedingungen)
				.setIcon(R.drawable.icon_tac).build());
		settingsItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS_DATENSCHUTZ).setName(R.string.nav_datenschutz)
				.setIcon(R.drawable.icon_data).build());
		settingsItems.add(new MainMenuItemVO.Builder().setNav(NavigationPage.SETTINGS_IMPRESSUM).setName(R.string.nav_impressum)
				.setIcon(R.drawable.icon_imprint).build());

		// Five options in this fixed order. currentSortOption stays null until
		// setCurrentSortOption is called.
		sortOptions.add(SortOption.KATEGORIE);
		sortOptions.add(SortOption.ORT);
		sortOptions.add(SortOption.A_Z);
		sortOptions.add(SortOption.PUNKTE);
		sortOptions.add(SortOption.AKTUALITAET);

		// petals gets one list per level in order, six lists in all. The first five hold four
		// entries each and the last holds six. The two float arguments are passed to
		// PetalModel.create as given.
		List<PetalModel> pp = new ArrayList<PetalModel>();
		pp.add(PetalModel.create(R.drawable.petal_level1_1, 1.2f, .2f));
		pp.add(PetalModel.create(R.drawable.petal_level1_2, .6f, .3f));
		pp.add(PetalModel.create(R.drawable.petal_level1_3, .8f, .1f));
		pp.add(PetalModel.create(R.drawable.petal_level1_4, .6f, 0f));
		petals.add(pp);

		pp = new ArrayList<PetalModel>();
		pp.add(PetalModel.create(R.drawable.petal_level2_1, .8f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level2_2, 1f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level2_3, .6f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level2_4, 1f, 0f));
		petals.add(pp);

		pp = new ArrayList<PetalModel>();
		pp.add(PetalModel.create(R.drawable.petal_level3_1, .8f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level3_2, 1f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level3_3, .6f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level3_4, 1f, 0f));
		petals.add(pp);

		pp = new ArrayList<PetalModel>();
		pp.add(PetalModel.create(R.drawable.petal_level4_1, .8f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level4_2, 1f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level4_3, .6f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level4_4, 1f, 0f));
		petals.add(pp);

		pp = new ArrayList<PetalModel>();
		pp.add(PetalModel.create(R.drawable.petal_level5_1, .8f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level5_2, 1f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level5_3, .6f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level5_4, 1f, 0f));
		petals.add(pp);

		pp = new ArrayList<PetalModel>();
		pp.add(PetalModel.create(R.drawable.petal_level6_1, .8f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level6_2, 1f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level6_3, .6f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level6_4, 1f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level6_5, 1f, 0f));
		pp.add(PetalModel.create(R.drawable.petal_level6_6, 1f, 0f));
		petals.add(pp);

		// Fixes the order getBadges returns: level badges, point badges, three per category, then
		// specials. This is the full candidate list, while achievements holds what has been
		// earned.
		badges.add(AchievementEnum.Level3);
		badges.add(AchievementEnum.Level4);
		badges.add(AchievementEnum.Level5);
		badges.add(AchievementEnum.Level6);

		badges.add(AchievementEnum.Point200);
		badges.add(AchievementEnum.Point350);
		badges.add(AchievementEnum.Point500);
		badges.add(AchievementEnum.Point750);
		badges.add(AchievementEnum.Point999);

		badges.add(AchievementEnum.CategoryBody5);
		badges.add(AchievementEnum.CategoryBody10);
		badges.add(AchievementEnum.CategoryBody25);
		badges.add(AchievementEnum.CategoryMind5);
		badges.add(AchievementEnum.CategoryMind10);
		badges.add(AchievementEnum.CategoryMind25);
		badges.add(AchievementEnum.CategorySoul5);
		badges.add(AchievementEnum.CategorySoul10);
		badges.add(AchievementEnum.CategorySoul25);

		badges.add(AchievementEnum.SpecialGuiltyPleasure);
		badges.add(AchievementEnum.SpecialNewbie);
		badges.add(AchievementEnum.SpecialProfile);
		badges.add(AchievementEnum.SpecialSharing);

	}

	// --------------------------------------------------------------------------------------------------
	//
	// SIGNALS
	//
	// --------------------------------------------------------------------------------------------------

	public final Signal<NavigationEvent, NavigationListener> navigationSignal = new Signal<NavigationEvent, NavigationListener>(
			NavigationEvent.class);
	/**
	 * Sent by setCurrentNav, carrying the new page.
	 */
	public final Signal<NavigationEvent, NavigationListener> navigationChangedSignal = new Signal<NavigationEvent, NavigationListener>(
			NavigationEvent.class);
	/**
	 * Sent by setCurrentSortOption. The event carries no data, so listeners read
	 * getCurrentSortOption.
	 */
	public final Signal<SortOptionChangedEvent, SortOptionChangedListener> sortOptionChanged = new Signal<SortOptionChangedEvent, SortOptionChangedListener>(
			SortOptionChangedEvent.class);

	/**
	 * Sent by addAchievement whenever any notification is pending, even on a repeat award.
	 */
	public final Signal<AchievementAddedEvent, AchievementAddedListener> achievementAdded = new Signal<AchievementAddedEvent, AchievementAddedListener>(
			AchievementAddedEvent.class);

	public final Signal<ToggleMenuEvent, ToggleMenuListener> toggleMenu = new Signal<ToggleMenuEvent, ToggleMenuListener>(
			ToggleMenuEvent.class);
	public final Signal<ToggleActivitiesEvent, ToggleActivitiesListener> toggleActivities = new Signal<ToggleActivitiesEvent, ToggleActivitiesListener>(
			ToggleActivitiesEvent.class);
	public final Signal<ActivitiesChangedEvent, ActivitiesChangedListener> activitiesChanged = new Signal<ActivitiesChangedEvent, ActivitiesChangedListener>(
			ActivitiesChangedEvent.class);
	/**
	 * Sent by setHasUnseenActivities, which addActivity calls before it sends activitiesChanged.
	 */
	public final Signal<ActivitiesChangedEvent, ActivitiesChangedListener> unseenActivitiesChanged = new Signal<ActivitiesChangedEvent, ActivitiesChangedListener>(
			ActivitiesChangedEvent.class);

	/**
	 * Sent by setUserName and setProfileImage, including the setUserName(null) in resetDb.
	 */
	public final Signal<UserChangedEvent, UserChangedListener> userChanged = new Signal<UserChangedEvent, UserChangedListener>(
			UserChangedEvent.class);

	public final Signal<ShareEvent, ShareListener> share = new Signal<ShareEvent, ShareListener>(ShareEvent.class);
	public final Signal<ShareEvent, ShareListener> shareFacebook = new Signal<ShareEvent, ShareListener>(ShareEvent.class);
	public final Signal<ShareEvent, ShareListener> sharePinterest = new Signal<ShareEvent, ShareListener>(ShareEvent.class);

	// --------------------------------------------------------------------------------------------------
	//
	// JSON DATA / LISTS / MAPS
	//
	// --------------------------------------------------------------------------------------------------

	public final List<MainMenuItemVO> mainMenuItems = new ArrayList<MainMenuItemVO>();
	public final List<MainMenuItemVO> settingsItems = new ArrayList<MainMenuItemVO>();

	public final Map<String, CategoryEnum> categoryEnumLookup = new HashMap<String, CategoryEnum>();
	public final Map<String, PlacesEnum> placesEnumLookup = new HashMap<String, PlacesEnum>();

	public final Signal<FavoritesChangedEvent, FavoritesChangedListener> favoritesChanged = new Signal<FavoritesChangedEvent, FavoritesChangedListener>(
			FavoritesChangedEvent.class);
	/**
	 * Every known TipModel, keyed by id. It is filled from the stored "tips" map in onConnected
	 * and by update. getTipList, getFavoritesList and getDoneList resolve ids through it.
	 */
	public final Map<Long, TipModel> tipMap = new HashMap<Long, TipModel>();
	/**
	 * Mirror of the stored "favorites" set, replaced in onConnected. toggleFavorite, setTipList
	 * and resetDb change the store and this mirror together, so isFavorite needs no store read.
	 */
	private Set<Long> favoritesSetCache = new HashSet<Long>();

	private Set<TimeTipModel> doneSetCache = new HashSet<TimeTipModel>();
	/**
	 * Ids of the entries in doneSetCache. It is rebuilt in onConnected and extended in finishTip,
	 * so isDone checks ids without walking the TimeTipModel set.
	 */
	private Set<Long> doneSetCacheLookup = new HashSet<Long>();

	public void load() {
	}

	@Override
	protected void onConnected(Context context) {
		// Stored tip keys are ids written with String.valueOf in update. Long.parseLong throws
		// NumberFormatException on a key that is not a number.
		final Map<String, TipModel> storedTips = mapGet("tips", TipModel.class);
		for (Map.Entry<String, TipModel> e : storedTips.entrySet()) {
			TipModel tip = e.getValue();
			Long key = Long.parseLong(e.getKey());
			tipMap.put(key, tip);
			Ln.d("read tip: " + e.getValue().name);
		}

		// Replaces the field instances, so any set built before connecting is dropped.
		favoritesSetCache = setGet("favorites", Long.class);

		doneSetCache = setGet("doneTips", TimeTipModel.class);

		// Rebuilt from scratch so that ids from an earlier connection do not linger.
		doneSetCacheLookup = new HashSet<Long>();

		for (TimeTipModel doneTip : doneSetCache) {
			doneSetCacheLookup.add(doneTip.id);
		}

		achievements.clear();
		achievements.addAll(listGet("achievements", AchievementEnum.class));
		// An empty result is written back as an empty list, so the key exists from then on.
		if (achievements.isEmpty())
			put("achievements", new ArrayList<AchievementEnum>(achievements));

		achievementNotifications.clear();
		achievementNotifications.addAll(listGet("achievementNotifications", AchievementEnum.class));

		// If construction throws either caught exception, pluralResources stays null.
		try {
			pluralResources = new PluralResources(context.getResources());
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		try {
			// Both values come from this package's own PackageInfo. On NameNotFoundException they
			// keep their previous values, which are null and 0 on the first connect.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		reminders.clear();
		List<ReminderModel> storedReminders = listGet("reminders", ReminderModel.class);
		// With no stored reminders, seven default entries from Monday to Sunday are built, each
		// with first argument 0. They are not stored until saveReminders is called.
		if (storedReminders.size() == 0) {
			reminders.add(ReminderModel.create(0, R.string.montag, "MO"));
			reminders.add(ReminderModel.create(0, R.string.dienstag, "TU"));
			reminders.add(ReminderModel.create(0, R.string.mittwoch, "WE"));
			reminders.add(ReminderModel.create(0, R.string.donnerstag, "TH"));
			reminders.add(ReminderModel.create(0, R.string.freitag, "FR"));
			reminders.add(ReminderModel.create(0, R.string.samstag, "SA"));
			reminders.add(ReminderModel.create(0, R.string.sonntag, "SU"));
		} else {
			reminders.addAll(storedReminders);
		}

		// Filled only when empty, so a reconnect does not append the stored activities a second
		// time.
		if (activities.size() == 0) {
			activities.addAll(listGet("activities", ActivityModel.class));
			// A user already at level 2 with no activity history gets the same VitaLevel text that
			// addLevelActivity builds for level 2. addActivity also stores it and raises the
			// unseen flag.
			if (activities.size() == 0 && level.getLevel() == 2) {
				addActivity(ActivityModel.create(System.currentTimeMillis(), ActivityType.VITALEVEL, "Dein VitaLevel zeigt „passabel“ an"));
			}
		}

	}

	// --------------------------------------------------------------------------------------------------
	//
	// ACHIEVEMENTS
	//
	// --------------------------------------------------------------------------------------------------

	public final Set<AchievementEnum> achievements = new LinkedHashSet<AchievementEnum>();
	/**
	 * Holds achievements that have been earned but not yet turned into activities;
	 * removeAchievementNotifications drains it. Both sets keep insertion order and are stored as
	 * ArrayList copies.
	 */
	public final Set<AchievementEnum> achievementNotifications = new LinkedHashSet<AchievementEnum>();

	public boolean hasAchievement(AchievementEnum achievement) {
		return achievements.contains(achievement);
	}

	public final List<List<PetalModel>> petals = new ArrayList<List<PetalModel>>();

	public String getReminderUri() {
		// Returns null when no URI has been stored.
		return getString("reminderUri", null);
	}

	public void setReminderUri(String uri) {
		Ln.d("setting reminder uri to: " + uri);
		put("reminderUri", uri);
	}

	public final List<ReminderModel> reminders = new ArrayList<ReminderModel>();

	/**
	 * Stores the whole list. Changes to ReminderModel entries are persisted only by this call.
	 */
	public void saveReminders() {
		put("reminders", reminders);
	}

	public int getReminderHour() {
		// Together with getReminderMinute, the defaults give a reminder at 12:00 until an hour or
		// minute is stored.
		return getInt("reminderHour", 12);
	}

	public void setReminderHour(int hour) {
		put("reminderHour", hour);
	}

	public int getReminderMinute() {
		return getInt("reminderMinute", 0);
	}

	public void setReminderMinute(int minute) {
		put("reminderMinute", minute);
	}

	/**
	 * Only the first award adds and stores the achievement and a matching pending notification; a
	 * repeat changes nothing stored. The signal goes out whenever any notification is pending, so
	 * a repeat call can still fire it.
	 */
	public void addAchievement(AchievementEnum achievement) {
		Ln.d("ACHIEVEMENT: " + achievement.name());

		if (!achievements.contains(achievement)) {
			achievements.add(achievement);
			put("achievements", new ArrayList<AchievementEnum>(achievements));

			achievementNotifications.add(achievement);
			put("achievementNotifications", new ArrayList<AchievementEnum>(achievementNotifications));
		}

		if (achievementNotifications.size() > 0) {
			achievementAdded.send(new AchievementAddedEvent.Builder().build());
		}
	}

	/**
	 * Turns each pending achievement into an ACHIEVEMENT activity, then clears the notifications
	 * and stores the empty list.
	 */
	public void removeAchievementNotifications(Resources resources) {

		for (AchievementEnum achievement : achievementNotifications) {
			// The activity text comes from index 11 of the array resource returned by getStyle.
			// recycle releases each TypedArray after use.
			TypedArray styles = resources.obtainTypedArray(achievement.getStyle());
			String text = styles.getString(11);
			addActivity(ActivityModel.create(System.currentTimeMillis(), ActivityType.ACHIEVEMENT, text));

			styles.recycle();
		}

		achievementNotifications.clear();
		put("achievementNotifications", new ArrayList<AchievementEnum>(achievementNotifications));
	}

	public final List<AchievementEnum> badges = new ArrayList<AchievementEnum>();
	public PluralResources pluralResources;

	public List<AchievementEnum> getBadges() {
		return badges;
	}

	/**
	 * Returns how many tips had unknown ids. For a known id, the existing object is updated in
	 * place with updateFrom, so references held elsewhere see the change, while the incoming tip
	 * is what gets stored under the id. Example: three tips with one unknown id return 1.
	 */
	public int update(List<TipModel> tips) {
		int newtips = 0;
		for (TipModel tip : tips) {
			if (!tipMap.containsKey(tip.id)) {
				tipMap.put(tip.id, tip);
				newtips++;
			} else {
				TipModel old = tipMap.get(tip.id);
				old.updateFrom(tip);
			}

			mapPut("tips", String.valueOf(tip.id), tip);
		}

		// Set on every call, even when tips is empty.
		put("tipsLastUpdated", System.currentTimeMillis());
		return newtips;
	}

	public long getTipsLastUpdated() {
		return getLong("tipsLastUpdated", 0);
	}

	/**
	 * Stores the id order that getTipList uses, then removes favorites missing from it from both
	 * the store and favoritesSetCache. The favorites here are read from the store, not from the
	 * cache.
	 */
	public void setTipList(List<Long> tipList) {
		put("tipList", tipList);

		// remove favorites that are no longer in the tip list
		final Set<Long> favorites = setGet("favorites", Long.class);
		for (Long favid : favorites) {
			if (!tipList.contains(favid)) {
				setRemove("favorites", favid);
				favoritesSetCache.remove(favid);
			}
		}
	}

	/**
	 * Flips membership based on the cached state and updates the store and cache together.
	 * favoritesChanged fires in both directions.
	 */
	public void toggleFavorite(TipModel vo) {

		if (!isFavorite(vo)) {
			setPut("favorites", vo.id);
			favoritesSetCache.add(vo.id);
			Ln.d("added to favorites: " + vo.name);
		} else {
			setRemove("favorites", vo.id);
			favoritesSetCache.remove(vo.id);
			Ln.d("removed from favorites: " + vo.name);
		}

		favoritesChanged.send(new FavoritesChangedEvent.Builder().build());
	}

	/**
	 * Ids without a tipMap entry are skipped, so the result can be shorter than the favorite set.
	 * Order follows HashSet iteration.
	 */
	public List<TipModel> getFavoritesList() {
		List<TipModel> ret = new ArrayList<TipModel>();
		for (Long id : favoritesSetCache) {
			if (tipMap.containsKey(id)) {
				ret.add(tipMap.get(id));
			} else {
				Ln.e("favorite with id:" + id + " MISSING");
			}
		}
		return ret;
	}

	public List<TipModel> getDoneList() {
		List<TipModel> ret = new ArrayList<TipModel>();
		for (TimeTipModel doneTip : doneSetCache) {
			if (tipMap.containsKey(doneTip.id)) {
				TipModel tip = tipMap.get(doneTip.id);
				// Writes the completion time onto the shared TipModel held in tipMap, so that
				// object carries its done timestamp after this call.
				tip.timestamp = doneTip.timestamp;
				ret.add(tip);
			} else {
				Ln.e("done with id:" + doneTip.id + " MISSING");
			}
		}
		return ret;
	}

	/**
	 * Order follows the stored "tipList", and ids missing from tipMap are skipped.
	 */
	public List<TipModel> getTipList() {
		List<Long> tipIds = listGet("tipList", Long.class);
		List<TipModel> ret = new ArrayList<TipModel>();
		for (Long id : tipIds) {
			if (tipMap.containsKey(id)) {
				ret.add(tipMap.get(id));
			} else {
				Ln.e("tip with id:" + id + " MISSING");
			}
		}
		return ret;
	}

	public boolean isFavorite(TipModel tipModel) {
		return favoritesSetCache.contains(tipModel.id);
	}

	public boolean isDone(TipModel tipModel) {
		return doneSetCacheLookup.contains(tipModel.id);
	}

	/**
	 * Returns true only the first time a tip is finished; later calls change nothing and return
	 * false. The steps run in this order: activity, lastDone time, done record, achievements, then
	 * points. So any level-change entry follows the mastered-tip entry.
	 */
	public boolean finishTip(TipModel tipModel, Resources resources) {

		if (!isDone(tipModel)) {
			addActivity(ActivityModel.create(System.currentTimeMillis(), ActivityType.TIPDONE, "Tipp gemeistert: " + tipModel.name));

			// Stored as epoch milliseconds, which checkLastDone compares by UTC calendar day.
			Calendar now = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
			put("lastDone", now.getTimeInMillis());

			TimeTipModel doneTip = TimeTipModel.create(tipModel, System.currentTimeMillis());
			setPut("doneTips", doneTip);
			doneSetCache.add(doneTip);
			doneSetCacheLookup.add(doneTip.id);

			// Fifteen done tips earn SpecialGuiltyPleasure, and addAchievement stores it only
			// once.
			if (doneSetCache.size() >= 15) {
				addAchievement(AchievementEnum.SpecialGuiltyPleasure);
			}

			// The 5th, 10th and 25th mastered tip of a category earn its badge. CategoryBody5 to
			// CategorySoul25 follow CategoryEnum's order, three counts each.
			int categoryDone = Collections2.filter(getDoneList(), new CategoryPredicate(EnumSet.of(tipModel.category))).size();
			// The count includes the tip just finished, because doneSetCache was updated first.
			if (categoryDone == 5 || categoryDone == 10 || categoryDone == 25) {
				// Example: the 10th done tip of a category with ordinal 1 selects
				// CategoryBody5.ordinal() + 3 + 10/10, four places past CategoryBody5. Counts of 5
				// and 25 add 0 and 2 instead.
				addAchievement(AchievementEnum.values()[AchievementEnum.CategoryBody5.ordinal() + 3 * tipModel.category.ordinal() + categoryDone / 10]);
			}

			// Comparing levels before and after addPoints adds a VitaLevel entry only when the
			// points cross a level boundary.
			int oldLevel = level.getLevel();

			level.addPoints(tipModel.points);

			int newLevel = level.getLevel();

			if (newLevel != oldLevel) {
				addLevelActivity(newLevel);
			}

			if (doneSetCache.size() >= 15) {
				addAchievement(AchievementEnum.SpecialGuiltyPleasure);
			}

			return true;
		}

		return false;

	}

	/**
	 * Levels 1 to 6 map to a rating word; any other level leaves the word blank in the message.
	 */
	public void addLevelActivity(int newLevel) {
		String res = "";
		switch (newLevel) {
		case 1:
			res = "so lala";
			break;
		case 2:
			res = "passabel";
			break;
		case 3:
			res = "gut";
			break;
		case 4:
			res = "glücklich";
			break;
		case 5:
			res = "großartig";
			break;
		case 6:
			res = "euphorisch";
			break;
		}

		addActivity(ActivityModel.create(System.currentTimeMillis(), ActivityType.VITALEVEL, "Dein VitaLevel zeigt „" + res + "“ an"));
	}

	/**
	 * Appends the activity, stores the full list, and raises the unseen flag, which sends
	 * unseenActivitiesChanged. Only then does it send activitiesChanged.
	 */
	public void addActivity(ActivityModel activity) {
		activities.add(activity);
		put("activities", activities);

		setHasUnseenActivities(true);

		activitiesChanged.send(new ActivitiesChangedEvent.Builder().build());
	}

	public final List<ActivityModel> activities = new ArrayList<ActivityModel>();

	public long getLastDone() {
		return getLong("lastDone", 0);
	}

	private NavigationPage currentNav;

	public NavigationPage getCurrentNav() {
		return currentNav;
	}

	/**
	 * Stores the page and always notifies, even when the page equals the current one.
	 */
	public void setCurrentNav(NavigationPage currentNav) {
		this.currentNav = currentNav;

		navigationChangedSignal.send(new NavigationEvent.Builder().setNav(currentNav).build());
	}

	public SortOption getCurrentSortOption() {
		return currentSortOption;
	}

	public void setCurrentSortOption(SortOption currentSortOption) {
		this.currentSortOption = currentSortOption;
		sortOptionChanged.send(new SortOptionChangedEvent.Builder().build());
	}

	public final List<SortOption> sortOptions = new ArrayList<SortOption>();
	private SortOption currentSortOption;
	public int versionCode;
	public String versionName;

	/**
	 * Zero is the value checkLastDone treats as nothing done, so no loss applies afterwards.
	 */
	public void resetDailyLimit() {
		put("lastDone", 0);
	}

	/**
	 * Clears level, user name, done tips, favorites, achievements, notifications and activities in
	 * memory and in the store, then calls deleteAll. tipMap and reminders in memory are left as
	 * they are, and setUserName(null) sends userChanged.
	 */
	public void resetDb(Context context) {

		level.reset();
		put("lastDone", 0);
		setUserName(null);

		doneSetCache.clear();
		doneSetCacheLookup.clear();
		put("doneTips", doneSetCache);

		favoritesSetCache.clear();
		put("favorites", favoritesSetCache);

		achievements.clear();
		put("achievements", achievements);

		achievementNotifications.clear();
		put("achievementNotifications", achievementNotifications);

		activities.clear();
		put("activities", activities);

		put("helloShown", 0);

		deleteAll();
	}

	/**
	 * Counts UTC calendar days between lastDone and now. After more than one, it calls
	 * level.decDay once per missed day, excluding today, and stops early when a call returns 0.
	 */
	public void checkLastDone() {

		long ld = getLastDone();

		Calendar lastDone = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
		lastDone.setTimeInMillis(ld);

		Calendar now = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));

		Ln.d("ld " + ld);
		Ln.d(now.toString());
		Ln.d(lastDone.toString());

		// A zero lastDone means no tip has been finished, so no loss applies.
		if (ld != 0 && now.after(lastDone)) {

			int days = 0;

			// Steps lastDone forward one day at a time until its year and day-of-year match now.
			// Example: lastDone Monday 10:00 and now Thursday 09:00 give days 3, which becomes 2
			// after skipping today.
			while ((lastDone.get(Calendar.YEAR) != now.get(Calendar.YEAR) || lastDone.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))) {
				lastDone.add(Calendar.DAY_OF_YEAR, 1);
				days++;
			}

			Ln.e("DIDNT DO SHIT FOR " + days + " DAYS");

			if (days > 1) {

				days--; // skip the current day

				int totalLost = 0;
				int oldLevel = level.getLevel();

				for (int i = 0; i < days; i++) {
					int lost = level.decDay();
					totalLost += lost;
					if (lost == 0)
						break;
				}

				// Moves the stored time to yesterday at lastDone's time of day, so the next check
				// counts at most one day and takes no further points. In the example, Wednesday
				// 10:00 is stored.
				lastDone.add(Calendar.DAY_OF_YEAR, -1);
				lastDone.setTimeZone(TimeZone.getTimeZone("UTC"));
				put("lastDone", lastDone.getTimeInMillis());

				int newLevel = level.getLevel();

				// The message uses the missed-day count even when decDay stopped early.
				addActivity(ActivityModel.create(System.currentTimeMillis(), ActivityType.LOSE,
						"Punktverlust! Du warst " + days + (days > 1 ? " Tage" : " Tag") + " nicht aktiv."));

				if (newLevel != oldLevel) {
					addLevelActivity(newLevel);
				}

			}
		}
	}

	public String getUserName() {
		return getString("userName", null);
	}

	public void setUserName(String userName) {
		put("userName", userName);
		userChanged.send(new UserChangedEvent.Builder().build());
	}

	/**
	 * Counter reset to 0 by resetDb.
	 */
	public int numHelloShown() {
		return getInt("helloShown", 0);
	}

	public void incHelloShown() {
		put("helloShown", numHelloShown() + 1);
	}

	public String profileImage() {
		return getString("profileImage2", null);
	}

	public void setProfileImage(String profileImage) {
		put("profileImage2", profileImage);

		userChanged.send(new UserChangedEvent.Builder().build());
	}

	public void setTrackingEnabled(boolean value) {
		put("trackingEnabled", value);
	}

	public boolean isTrackingEnabled() {
		return getBoolean("trackingEnabled", true);
	}

	/**
	 * Uses the device's default time zone, unlike checkLastDone, and adds 1 because Calendar.MONTH
	 * is zero-based. promotedDate must be year-month-day separated by '-'. Strings of two
	 * characters or fewer, or with another part count, are skipped, and a non-numeric part makes
	 * parseInt throw. The first matching tip in tipList order wins, and the method returns null if
	 * none match.
	 */
	public TipModel getDayTip() {
		GregorianCalendar c = new GregorianCalendar();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		for (TipModel tip : getTipList()) {
			if (tip.promotedDate == null || tip.promotedDate.length() <= 2)
				continue;
			final String[] parts = tip.promotedDate.split("-");
			if (parts.length != 3)
				continue;

			int yy = Integer.parseInt(parts[0]);
			int mm = Integer.parseInt(parts[1]);
			int dd = Integer.parseInt(parts[2]);

			if (yy == year && mm == month && dd == day)
				return tip;
		}

		return null;
	}

	public boolean hasUnseenActivities() {
		return getBoolean("hasUnseenActivities", false);
	}

	/**
	 * Stores the flag and sends unseenActivitiesChanged; addActivity sets it to true.
	 */
	public void setHasUnseenActivities(boolean value) {
		put("hasUnseenActivities", value);

		unseenActivitiesChanged.send(new ActivitiesChangedEvent.Builder().build());
	}

}
