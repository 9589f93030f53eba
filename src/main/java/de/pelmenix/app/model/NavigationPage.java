/*
 * Every screen the app can navigate to, each with a tracking name. TIP_DETAIL and TIP_RESULT carry
 * null, and APP_TOUR and SETTINGS_APP_TOUR share the same name. The tracking name is therefore
 * neither always present nor unique per page.
 */
package de.pelmenix.app.model;

public enum NavigationPage {

    START("BOOT"),
    APP_TOUR("App Tour"),
    WELCOME("Welcome"),
    DASHBOARD("Dashboard"),
    TIP_FINDER("Tipp Finder"),
    TIP_LIST("Alle Tipps"),
    TIP_DETAIL(null),
    TIP_RESULT(null),
    FAVORITES("Lieblinge"),
    DONE("Gemeistert"),
    ACHIEVEMENTS("Belohnungen - Übersicht"),
    ACHIEVEMENTS_ALL("Belohnungen - Detail"),
    SETTINGS("Einstellungen"),
    SETTINGS_PROFILE("Profil"),
    SETTINGS_REMINDERS("Erinnerungen"),
    SETTINGS_APP_TOUR("App Tour"),
    SETTINGS_FAQ("FAQ"),
    SETTINGS_NUTZUNGSBEDINGUNGEN("Nutzungsbedingungen"),
    SETTINGS_DATENSCHUTZ("Datenschutz"),
    SETTINGS_IMPRESSUM("Impressum");

    private final String trackingName;

    private NavigationPage(String trackingName) {
        this.trackingName = trackingName;
    }

    /**
     * May return null, so callers must check it before use.
     */
    public String getTrackingName() {
        return trackingName;
    }
}
