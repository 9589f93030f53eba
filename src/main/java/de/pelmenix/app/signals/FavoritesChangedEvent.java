/*
 * Field-less event object handed to FavoritesChangedListener.receive; Builder.build only calls the
 * private constructor, and parceling writes and reads no data.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoritesChangedEvent implements Parcelable {

    private FavoritesChangedEvent(Builder builder){}

    public static class Builder {
        public FavoritesChangedEvent build(){
            return new FavoritesChangedEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private FavoritesChangedEvent(Parcel in){}

    /**
     * createFromParcel consumes nothing from the parcel, so it stays in step only while
     * writeToParcel also writes nothing.
     */
    public static final Creator<FavoritesChangedEvent> CREATOR = new Creator<FavoritesChangedEvent>() {
        public FavoritesChangedEvent createFromParcel(Parcel in) {
            return new FavoritesChangedEvent(in);
        }

        public FavoritesChangedEvent[] newArray(int size) {
            return new FavoritesChangedEvent[size];
        }
    };
}
