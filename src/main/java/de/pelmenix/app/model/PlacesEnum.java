/*
 * The three places a tip can belong to, resolved by TipModel through AppModel's lookup.
 */
package de.pelmenix.app.model;

public enum PlacesEnum {
    OFFICE, HOME, OUTDOOR
}
