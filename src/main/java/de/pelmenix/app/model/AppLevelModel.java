/*
 * Keeps the user's level points in the key-value store under "levelpoints" and derives the level,
 * 1 to 6, from fixed thresholds. addPoints is the main entry: it clamps the total to 0..999,
 * stores it, requests level and point achievements from AppModel, then announces changes on three
 * signals. decDay applies a daily loss that depends on the level. inc and dec jump straight to the
 * minimum points of the neighbouring level. Each read goes back to the store, so no points value
 * is cached here.
 */
package de.pelmenix.app.model;

import android.content.Context;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.signals.LevelChangedEvent;
import de.pelmenix.app.signals.LevelChangedListener;
import de.pelmenix.app.signals.PointLimitReachedEvent;
import de.pelmenix.app.signals.PointLimitReachedListener;
import de.pelmenix.app.signals.PointsChangedEvent;
import de.pelmenix.app.signals.PointsChangedListener;

import roboguice.util.Ln;

import swipe.lib.model.KVDBModel;
import swipe.lib.signals.Signal;

public class AppLevelModel  extends KVDBModel{

    /**
     * Inclusive lower bounds for levels 2 to 6; anything below 50 is level 1. getLevelForPoints,
     * getMinPointsForLevel, inc and dec all rely on these rising in this order.
     */
    public static final int MIN_LEVEL_2 = 50;
    public static final int MIN_LEVEL_3 = 100;
    public static final int MIN_LEVEL_4 = 250;
    public static final int MIN_LEVEL_5 = 450;
    public static final int MIN_LEVEL_6 = 800;
    
    /**
     * Returned by getPoints while nothing is stored and written back by reset. It equals
     * MIN_LEVEL_2, so a new user starts at level 2.
     */
    private static final int STARTING_POINTS = 50;
    
    /**
     * Carries the old and new level; sent from addPoints, decDay, inc and dec.
     */
    public final Signal<LevelChangedEvent, LevelChangedListener> levelChanged = new Signal<LevelChangedEvent, LevelChangedListener>(LevelChangedEvent.class);
    /**
     * Sent only from addPoints, and only when the clamped total differs from the old one.
     */
    public final Signal<PointsChangedEvent, PointsChangedListener> pointsChanged = new Signal<PointsChangedEvent, PointsChangedListener>(PointsChangedEvent.class);
    /**
     * Sent whenever the clamped total is 999, even if it was already 999 before the call.
     */
    public final Signal<PointLimitReachedEvent, PointLimitReachedListener> pointLimitReached = new Signal<PointLimitReachedEvent, PointLimitReachedListener>(PointLimitReachedEvent.class);

    @Override
    protected void onConnected(Context context) {

    }

    public int getPoints() {
        return getInt("levelpoints", STARTING_POINTS);
    }
    
    /**
     * value may be negative. Example: 240 points plus 20 gives 260, which moves level 3 to 4.
     * Level3, Level4 and Point200 are requested, then pointsChanged 240→260 and levelChanged 3→4
     * are sent.
     */
    public void addPoints(int value) {
        int points = getPoints();
        int oldPoints = points;
        // The old level must be read before the put, because getLevel reads the stored points.
        int oldLevel = getLevel();

        points += value;
        
        // Clamped at 0, so a penalty of 80 on 50 points stores 0.
        if(points < 0) {
            points = 0;
        }
        
        boolean limitreached = false;
        // Capped at 999: 990 plus 15 stores 999 and marks the limit as reached.
        if(points >= 999) {
            points = 999; 
            limitreached = true;
        }
        
        put("levelpoints", points);
        
        int newLevel = getLevelForPoints(points);
        
        // Every threshold the new total meets is requested again on each call, not only newly
        // crossed ones, so any duplicate handling lies in AppModel.addAchievement.
        if(newLevel >= 3)
            AppModel.instance().addAchievement(AchievementEnum.Level3);
        
        if(newLevel >= 4)
            AppModel.instance().addAchievement(AchievementEnum.Level4);
        
        if(newLevel >= 5)
            AppModel.instance().addAchievement(AchievementEnum.Level5);
        
        if(newLevel >= 6)
            AppModel.instance().addAchievement(AchievementEnum.Level6);
        
        if(points >= 200)
            AppModel.instance().addAchievement(AchievementEnum.Point200);

        if(points >= 350)
            AppModel.instance().addAchievement(AchievementEnum.Point350);

        if(points >= 500)
            AppModel.instance().addAchievement(AchievementEnum.Point500);

        if(points >= 750)
            AppModel.instance().addAchievement(AchievementEnum.Point750);

        if(points >= 999)
            AppModel.instance().addAchievement(AchievementEnum.Point999);
        
        // Signals go out only after the store and achievements are updated, in the order points,
        // level, limit. A listener calling getPoints therefore sees the new total.
        if(points != oldPoints) {
            pointsChanged.send(new PointsChangedEvent.Builder()
                                    .setOldValue(oldPoints)
                                    .setNewValue(points)
                                    .build());
        }
        if(newLevel != oldLevel) {
            Ln.e("LEVEL CHANGED FROM " + oldLevel + " TO " + newLevel);
            levelChanged.send(new LevelChangedEvent.Builder()
                                    .setOldLevel(oldLevel)
                                    .setNewLevel(newLevel)
                                    .build());
        }
        if(limitreached) {
            pointLimitReached.send(new PointLimitReachedEvent.Builder().build());
        }
    }

    /**
     * Only restores the stored total; no signal is sent and no achievement is touched.
     */
    public void reset() {
        put("levelpoints", STARTING_POINTS);
    }

    public int getLevel() {
        return getLevelForPoints(getPoints());
    }

    public int getColorResource() {
        return getColorResourceForLevel(getLevel());
    }
    
    
    /**
     * Example: 49 gives 1, 50 gives 2, 250 gives 4, and 800 or more gives 6. Negative input gives
     * 1.
     */
    public static int getLevelForPoints(int points) {
        return (points < MIN_LEVEL_2 ? 1 
                    : (points < MIN_LEVEL_3 ? 2 
                        : (points < MIN_LEVEL_4 ? 3 
                              : (points < MIN_LEVEL_5 ? 4 
                                  : (points < MIN_LEVEL_6 ? 5 : 6)))));
    }
    
    /**
     * Levels outside 1 to 6 fall through and return 0, which is not a valid resource id.
     */
    public static int getColorResourceForLevel(int level) {
        int id = 0;
        switch(level) {
            case 1:
                id = R.color.Level1Color;
                break;
            case 2:
                id = R.color.Level2Color;
                break;
            case 3:
                id = R.color.Level3Color;
                break;
            case 4:
                id = R.color.Level4Color;
                break;
            case 5:
                id = R.color.Level5Color;
                break;
            case 6:
                id = R.color.Level6Color;
                break;
        }
        return id;
    }
    
    /**
     * Min points for this level
     */
    public static int getMinPointsForLevel(int level) {
        // Level 1 and any unknown level get 0.
        int min = 0;
        switch(level) {
            case 2:
                min = MIN_LEVEL_2;
                break;
            case 3:
                min = MIN_LEVEL_3;
                break;
            case 4:
                min = MIN_LEVEL_4;
                break;
            case 5:
                min = MIN_LEVEL_5;
                break;
            case 6:
                min = MIN_LEVEL_6;
                break;
        }
        return min;
    }

    /**
     * the amount of points that are lost for this level each day
     */
    public static int getPointDecreaseForLevel(int level) {
        // Unknown levels such as 0 or 7 lose nothing.
        int decrease;
        switch(level) {
            case 1:
            case 2:
                decrease = 1;
                break;
            case 3:
                decrease = 2;
                break;
            case 4:
                decrease = 5;
                break;
            case 5:
                decrease = 10;
                break;
            case 6:
                decrease = 60;
                break;
            default:
                decrease = 0;
                break;
        }
        return decrease;
    }


    /**
     * Sets the points to the minimum of the level below: 300 points (level 4) become 100 (level
     * 3). At level 1 nothing happens. Sends no pointsChanged and runs no achievement checks.
     */
    public void dec() {
        int oldlevel = getLevel();
        int newlevel = oldlevel;
        if(newlevel > 1) {
            newlevel-=1;
            put("levelpoints", getMinPointsForLevel(newlevel));
            Ln.e("LEVEL CHANGED FROM " + oldlevel + " TO " + newlevel);
            levelChanged.send(new LevelChangedEvent.Builder()
                    .setOldLevel(oldlevel)
                    .setNewLevel(newlevel)
                    .build());
        }
    }
    
    /**
     * Mirror of dec: 300 points become 450 (level 5), and level 6 is left alone. Because it
     * bypasses addPoints, no point achievements are requested even when the new minimum passes
     * 200.
     */
    public void inc() {
        int oldlevel = getLevel();
        int newlevel = oldlevel;
        if(newlevel < 6) {
            newlevel+=1;
            put("levelpoints", getMinPointsForLevel(newlevel));
            Ln.e("LEVEL CHANGED FROM " + oldlevel + " TO " + newlevel);
            levelChanged.send(new LevelChangedEvent.Builder()
                    .setOldLevel(oldlevel)
                    .setNewLevel(newlevel)
                    .build());
        }
    }
    
    /**
     * Decrease level points by 1, 2, 5, 10 or 60 depending on the level (points are cut off at 0)
     * @return the number of level points lost 
     */
    public int decDay() {
        int oldPoints = getPoints();
        int newPoints = oldPoints;
        int difference = 0;
        // Zero points skip the write and the signals and report 0 lost.
        if(oldPoints == 0){
            difference = 0;
            
        } else {
            int oldlevel = getLevelForPoints(oldPoints);
            // The loss rate comes from the level before the loss. Example: 455 points at level 5
            // lose 10 and reach 445, level 4, so levelChanged 5→4 is sent. 460 points would drop
            // to 450 and stay at level 5.
            difference = getPointDecreaseForLevel(oldlevel);
            
            newPoints -= difference;
            // Each level's minimum is at least its daily loss (level 6: 800 against 60). For
            // stored totals this clamp never changes the result, and the returned difference
            // equals the points actually lost.
            if(newPoints < 0) {
                newPoints = 0;
            }
            
            // Only levelChanged is sent here; pointsChanged listeners do not hear about the daily
            // loss.
            put("levelpoints", newPoints);
            
            int newlevel = getLevelForPoints(newPoints);
            
            Ln.e("decreased points by "+difference+ " for level " + oldlevel);
            
            if(newlevel != oldlevel) {
                Ln.e("LEVEL CHANGED FROM " + oldlevel + " TO " + newlevel);
                levelChanged.send(new LevelChangedEvent.Builder()
                        .setOldLevel(oldlevel)
                        .setNewLevel(newlevel)
                        .build());
            }
        }
        return difference;
    }
}
