package de.pelmenix.app.model;

/**
 * Kind of an ActivityModel entry; LOSE records lost points.
 */
public enum ActivityType {

    ACHIEVEMENT,    //erhaltene Achievements
    VITALEVEL,      //erreichte Vitallevel
    TIPDONE,        //gemeisterte Tipps
    UPDATE,         //erreichte Updates
    LOSE            //verlorene Punkte
}
