/*
 * Callback interface whose single receive method takes an ActivitiesChangedEvent.
 */
package de.pelmenix.app.signals;

public interface ActivitiesChangedListener {
    public void receive(ActivitiesChangedEvent event);
}
