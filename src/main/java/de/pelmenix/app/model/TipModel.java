/*
 * Tip record with three ways to be filled. updateFrom(JSONObject) reads server JSON and resolves
 * category and place through AppModel's lookup tables. updateFrom(TipModel) copies from another
 * instance. The Parcelable code writes and reads the fields in one fixed order. hashCode depends
 * only on id, and timestamp is set by none of these paths.
 */
package de.pelmenix.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public class TipModel implements Parcelable {

    public long id;
    public String name;
    public String text;
    public CategoryEnum category;
    public PlacesEnum place;
    public int points;
    public String imageUrl;
    public String slug;
    public String imageCredits;
    public String publishedDate;
    public String promotedDate;
    public long timestamp;

    /**
     * Throws JSONException as soon as a required key is missing, so no partly filled tip is
     * returned.
     */
    public static TipModel createFrom(JSONObject vo) throws JSONException {
        return new TipModel().updateFrom(vo);
    }

    public TipModel() {

    }

    /**
     * Required keys: id, name, text, slug, ressort.name, place.name, points, published_date and
     * promoted_date. A missing key throws JSONException, and fields assigned before it stay
     * changed on this instance.
     */
    public TipModel updateFrom(JSONObject vo) throws JSONException {
        this.id = vo.getLong("id");
        
        // strip soft hyphens from the server data
        this.name = vo.getString("name").replace("\u00ad", "");
        this.text = vo.getString("text").replace("\u00ad", "");
        this.slug = vo.getString("slug");

        // The name is lowercased with the German locale before lookup, so case differences in
        // server names do not matter. An unknown name leaves category null and is only logged.
        this.category = AppModel.instance().categoryEnumLookup.get(vo.getJSONObject("ressort")
                        .getString("name").toLowerCase(Locale.GERMANY));
        if(this.category == null){
            Ln.e("category for tip " + id + ":" + name + " was not found: " + 
                    vo.getJSONObject("ressort").getString("name").toLowerCase(Locale.GERMANY));
        }

        this.place = AppModel.instance().placesEnumLookup.get(vo.getJSONObject("place")
                        .getString("name").toLowerCase(Locale.GERMANY));
        if(this.place == null){
            Ln.e("place for tip " + id + ":" + name + " was not found: " + 
                    vo.getJSONObject("place").getString("name").toLowerCase(Locale.GERMANY));
        }

        this.points = vo.getInt("points");


        // image is optional. When it is missing or JSON null, both image fields keep whatever this
        // instance held before. When it is present, url and credits are both required.
        if(vo.has("image") && !vo.isNull("image")) {
            JSONObject image = vo.getJSONObject("image");
            this.imageUrl = image.getString("url");
            this.imageCredits = image.getString("credits");
        }

        // get throws if the key is missing, while a JSON null gets the fixed fallback date, so
        // publishedDate is never null afterwards.
        this.publishedDate = vo.get("published_date") == JSONObject.NULL ? null : vo.getString("published_date");
        if(this.publishedDate == null) {
            this.publishedDate = "1950-01-01";
        }
        this.promotedDate = vo.getString("promoted_date");

        return this;
    }

    /**
     * Copies every field except timestamp.
     */
    public void updateFrom(TipModel m) {
        this.id = m.id;
        this.name = m.name;
        this.text = m.text;
        this.slug = m.slug;
        this.category = m.category;
        this.place = m.place;
        this.points = m.points;
        this.imageUrl = m.imageUrl;
        this.imageCredits = m.imageCredits;
        this.promotedDate = m.promotedDate;
        this.publishedDate = m.publishedDate;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the Parcel constructor exactly. category and place are written by
        // enum name, or null when unknown; timestamp is not written and reads back as 0.
        out.writeLong(id);
        out.writeString(name);
        out.writeString(text);
        out.writeString(category == null ? null : category.name());
        out.writeString(place == null ? null : place.name());
        out.writeInt(points);
        out.writeString(imageUrl);
        out.writeString(slug);
        out.writeString(imageCredits);
        out.writeString(publishedDate);
        out.writeString(promotedDate);
    }

    /**
     * Android uses this to rebuild a TipModel from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<TipModel> CREATOR = new Parcelable.Creator<TipModel>() {
        @Override
        public TipModel createFromParcel(Parcel in) {
            return new TipModel(in);
        }

        @Override
        public TipModel[] newArray(int size) {
            return new TipModel[size];
        }
    };

    private TipModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.text = in.readString();
        // valueOf throws unless the name read matches a current constant; null stays null.
        String category = in.readString();
        this.category = category == null ? null : CategoryEnum.valueOf(category);
        String place = in.readString();
        this.place = place == null ? null : PlacesEnum.valueOf(place);
        this.points = in.readInt();
        this.imageUrl = in.readString();
        this.slug = in.readString();
        this.imageCredits = in.readString();
        this.publishedDate = in.readString();
        this.promotedDate = in.readString();
    }


    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its halves. id 5 hashes to 5, while
        // 4294967297 (high half 1, low half 1) hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
    
    
}
