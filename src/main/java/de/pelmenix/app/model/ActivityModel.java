/*
 * Plain record of one activity entry: when it happened, its ActivityType, a text and an optional
 * number. The two static factories fill it in one step.
 */
package de.pelmenix.app.model;

public class ActivityModel {
 
    public long when;
    public ActivityType type;
    public String text;
    public Integer num;
    
    public static ActivityModel create(long when, ActivityType type, String text, Integer num) {
        ActivityModel m = new ActivityModel();
        m.when = when;
        m.type = type;
        m.text = text;
        m.num = num;
        return m;
    }

    /**
     * For entries without a number; num stays null, so readers must check it before unboxing.
     */
    public static ActivityModel create(long when, ActivityType type, String text) {
        ActivityModel m = new ActivityModel();
        m.when = when;
        m.type = type;
        m.text = text;
        m.num = null;
        return m;
    }
}
