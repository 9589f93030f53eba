/*
 * Callback interface whose single receive method takes a SortOptionChangedEvent.
 */
package de.pelmenix.app.signals;

public interface SortOptionChangedListener {
    public void receive(SortOptionChangedEvent event);
}
