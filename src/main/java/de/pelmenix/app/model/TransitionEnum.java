/*
 * The three transition kinds: none, fade or slide.
 */
package de.pelmenix.app.model;

public enum TransitionEnum {
    NONE, FADE, SLIDE;
}
