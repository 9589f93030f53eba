/*
 * Fixed server settings: a host for reachability checks, base URLs for the API and for images, and
 * the query paths for the tip list and the detailed tip feed. Both paths request JSON.
 */
package de.pelmenix.app.model;

/**
 * Contains all hardcoded Application Settings.
 */
public class Settings {

    public static final String REACHABILITY_HOSTNAME = "content.example";

    public static final String API_SERVER = "http://content.example";
    
    public static final String IMG_SERVER = "http://content.example";
    public static final String TIPS_PATH = "/tips/?format=json";
    public static final String TIPS_DETAILS_PATH = "/tips/?details=True&format=json&target=app";

}
