/*
 * Callback interface whose single receive method takes a PointsChangedEvent.
 */
package de.pelmenix.app.signals;

public interface PointsChangedListener {
    public void receive(PointsChangedEvent event);
}
