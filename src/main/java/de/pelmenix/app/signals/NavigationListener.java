/*
 * Callback interface whose single receive method takes a NavigationEvent.
 */
package de.pelmenix.app.signals;

public interface NavigationListener {
    public void receive(NavigationEvent event);
}
