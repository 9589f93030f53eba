/*
 * Callback interface whose single receive method takes a ShareEvent.
 */
package de.pelmenix.app.signals;

public interface ShareListener {
    public void receive(ShareEvent event);
}
