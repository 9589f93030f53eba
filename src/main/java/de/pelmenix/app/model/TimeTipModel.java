package de.pelmenix.app.model;

/**
 * Pairs a tip's id with a timestamp; the tip object is not kept.
 */
public class TimeTipModel {

    public long id;
    public long timestamp;
    
    public static TimeTipModel create(TipModel tipModel, long timestamp) {
        TimeTipModel ti =new TimeTipModel();
        ti.id = tipModel.id;
        ti.timestamp = timestamp;
        return ti;
    }
    
}
