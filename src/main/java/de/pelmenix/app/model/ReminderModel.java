/*
 * Record for one reminder with an id, a name id, a dbname and an active flag. create leaves active
 * false.
 */
package de.pelmenix.app.model;

public class ReminderModel {

    public int id;
    public int name;
    public String dbname;
    public boolean active;

    public static ReminderModel create(int id, int name, String dbname) {
        ReminderModel m = new ReminderModel();
        m.id = id;
        m.name = name;
        m.dbname = dbname;
        return m;
    }
    
}
