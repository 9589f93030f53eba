/*
 * Callback interface whose single receive method takes a LevelChangedEvent.
 */
package de.pelmenix.app.signals;

public interface LevelChangedListener {
    public void receive(LevelChangedEvent event);
}
