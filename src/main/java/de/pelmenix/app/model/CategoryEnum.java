/*
 * The three tip categories, each tied to the color resource used to tint it.
 */
package de.pelmenix.app.model;

import de.fendaren.vital.tipps.R;

public enum CategoryEnum {

    BODY(R.color.BodyColor),
    MIND(R.color.MindColor),
    SOUL(R.color.SoulColor);

    private final int colorResourceId;

    private CategoryEnum(int colorResourceId) {
        this.colorResourceId = colorResourceId;
    }
    
    public int getColorResourceId() {
        return colorResourceId;
    }
}
