/*
 * Callback interface whose single receive method takes a PointLimitReachedEvent.
 */
package de.pelmenix.app.signals;

public interface PointLimitReachedListener {
    public void receive(PointLimitReachedEvent event);
}
