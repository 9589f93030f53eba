/*
 * Callback interface whose single receive method takes an AchievementAddedEvent.
 */
package de.pelmenix.app.signals;

public interface AchievementAddedListener {
    public void receive(AchievementAddedEvent event);
}
