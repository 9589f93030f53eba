/*
 * Callback interface whose single receive method takes a ToggleMenuEvent.
 */
package de.pelmenix.app.signals;

public interface ToggleMenuListener {
    public void receive(ToggleMenuEvent event);
}
