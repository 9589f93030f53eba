/*
 * Callback interface whose single receive method takes a UserChangedEvent.
 */
package de.pelmenix.app.signals;

public interface UserChangedListener {
    public void receive(UserChangedEvent event);
}
