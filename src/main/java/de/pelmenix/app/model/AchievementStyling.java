/*
 * Immutable styling for an achievement: a base resource id plus an optional color id. The nested
 * Builder collects both and build copies them once.
 */
package de.pelmenix.app.model;

public class AchievementStyling {

    public final int baseResourceId;
    /**
     * Null means setColorize was never called; a plain int could not express "no colour".
     */
    public final Integer colorizeId;
    
    private AchievementStyling(Builder builder) {
        baseResourceId = builder.baseResourceId;
        colorizeId = builder.colorizeId;
    }
 
    public static class Builder {
        
        public int baseResourceId;
        public Integer colorizeId = null;
        
        public Builder setBaseResource(int id) {
            baseResourceId = id;
            return this;
        }
        
        public Builder setColorize(int colorId) {
            colorizeId = colorId;
            return this;
        }
        
        public AchievementStyling build() {
            return new AchievementStyling(this);
        }
    }

}
