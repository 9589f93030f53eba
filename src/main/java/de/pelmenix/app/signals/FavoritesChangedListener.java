/*
 * Callback interface whose single receive method takes a FavoritesChangedEvent.
 */
package de.pelmenix.app.signals;

public interface FavoritesChangedListener {
    public void receive(FavoritesChangedEvent event);
}
