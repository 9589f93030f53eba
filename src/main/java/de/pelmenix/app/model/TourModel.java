/*
 * Plain record for one tour page: title, text, an int background image resource and an int type,
 * filled in by create.
 */
package de.pelmenix.app.model;

public class TourModel {

    public String title;
    public String text;
    public int bgImage;
    public int type;

    public static TourModel create(String title, String text, int bgImage, int type) {
        TourModel t = new TourModel();
        t.title = title;
        t.text = text;
        t.bgImage = bgImage;
        t.type = type;
        return t;
    }

}
