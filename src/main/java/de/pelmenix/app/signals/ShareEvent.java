/*
 * Immutable set of share content (message, name, caption, description, link, a picture String and
 * an Integer pictureResource, facebook and pinterest flags, pin message and image, and a tracking
 * string) built through Builder and passed to ShareListener.receive. Every field is parceled in
 * declaration order and rebuilt in the same order by the Parcel constructor.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEvent implements Parcelable {
    public final String message;
    public final String name;
    public final String caption;
    public final String description;
    public final String link;
    public final String picture;
    /**
     * Nullable Integer rather than int, so an unset value stays distinguishable from any number.
     */
    public final Integer pictureResource;
    public final boolean facebook;
    public final boolean pinterest;
    public final String pinMessage;
    public final String pinImage;
    public final String tracking;

    private ShareEvent(Builder builder){
        this.message = builder.message;
        this.name = builder.name;
        this.caption = builder.caption;
        this.description = builder.description;
        this.link = builder.link;
        this.picture = builder.picture;
        this.pictureResource = builder.pictureResource;
        this.facebook = builder.facebook;
        this.pinterest = builder.pinterest;
        this.pinMessage = builder.pinMessage;
        this.pinImage = builder.pinImage;
        this.tracking = builder.tracking;
    }

    /**
     * All strings and pictureResource default to null while both flags default to true, so a share
     * built with no setters has facebook and pinterest true and no content.
     */
    public static class Builder {
        private String message = null;
        private String name = null;
        private String caption = null;
        private String description = null;
        private String link = null;
        private String picture = null;
        private Integer pictureResource = null;
        private boolean facebook = true;
        private boolean pinterest = true;
        private String pinMessage = null;
        private String pinImage = null;
        private String tracking = null;

        public Builder setMessage(String value){
            this.message = value;
            return this;
        }

        public Builder setName(String value){
            this.name = value;
            return this;
        }

        public Builder setCaption(String value){
            this.caption = value;
            return this;
        }

        public Builder setDescription(String value){
            this.description = value;
            return this;
        }

        public Builder setLink(String value){
            this.link = value;
            return this;
        }

        public Builder setPicture(String value){
            this.picture = value;
            return this;
        }

        public Builder setPictureResource(Integer value){
            this.pictureResource = value;
            return this;
        }

        public Builder setFacebook(boolean value){
            this.facebook = value;
            return this;
        }

        public Builder setPinterest(boolean value){
            this.pinterest = value;
            return this;
        }

        public Builder setPinMessage(String value){
            this.pinMessage = value;
            return this;
        }

        public Builder setPinImage(String value){
            this.pinImage = value;
            return this;
        }

        public Builder setTracking(String value){
            this.tracking = value;
            return this;
        }

        public ShareEvent build(){
            return new ShareEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; writeString and writeValue both
     * accept null, so unset fields come back as null. Booleans go out as ints, 1 for true and 0
     * for false.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.message);
        out.writeString(this.name);
        out.writeString(this.caption);
        out.writeString(this.description);
        out.writeString(this.link);
        out.writeString(this.picture);
        // writeValue stores a type tag with the value, which lets readValue return null for a null
        // pictureResource and an Integer otherwise.
        out.writeValue(this.pictureResource);
        out.writeInt(this.facebook ? 1 : 0);
        out.writeInt(this.pinterest ? 1 : 0);
        out.writeString(this.pinMessage);
        out.writeString(this.pinImage);
        out.writeString(this.tracking);
    }

    private ShareEvent(Parcel in){
        this.message = in.readString();
        this.name = in.readString();
        this.caption = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        this.picture = in.readString();
        // Uses the class loader of ShareEvent; the cast holds because this slot is written only
        // from an Integer field, which may be null.
        this.pictureResource = (Integer) in.readValue(getClass().getClassLoader());
        // Any int other than 1 reads as false: the 0 written for facebook false gives false, and 1
        // gives true.
        this.facebook = in.readInt() == 1;
        this.pinterest = in.readInt() == 1;
        this.pinMessage = in.readString();
        this.pinImage = in.readString();
        this.tracking = in.readString();
    }

    public static final Creator<ShareEvent> CREATOR = new Creator<ShareEvent>() {
        public ShareEvent createFromParcel(Parcel in) {
            return new ShareEvent(in);
        }

        public ShareEvent[] newArray(int size) {
            return new ShareEvent[size];
        }
    };
}
