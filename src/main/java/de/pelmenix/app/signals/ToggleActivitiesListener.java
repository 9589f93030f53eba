/*
 * Callback interface whose single receive method takes a ToggleActivitiesEvent.
 */
package de.pelmenix.app.signals;

public interface ToggleActivitiesListener {
    public void receive(ToggleActivitiesEvent event);
}
