/*
 * Pairs a tip's id with a timestamp. create copies only the id, so the tip object is not kept, and
 * a null tip throws.
 */
package de.pelmenix.app.model;

public class TimeTipModel {

    public long id;
    public long timestamp;
    
    public static TimeTipModel create(TipModel tipModel, long timestamp) {
        TimeTipModel timeTip =new TimeTipModel();
        timeTip.id = tipModel.id;
        timeTip.timestamp = timestamp;
        return timeTip;
    }
    
}
