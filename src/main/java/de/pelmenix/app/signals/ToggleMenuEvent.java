/*
 * Empty event object passed to ToggleMenuListener.receive; with no fields, Builder.build only
 * calls the private constructor and parceling carries no data.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class ToggleMenuEvent implements Parcelable {

    private ToggleMenuEvent(Builder builder){}

    public static class Builder {
        public ToggleMenuEvent build(){
            return new ToggleMenuEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, and the Parcel constructor reads nothing; adding a field requires matching
     * both sides.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private ToggleMenuEvent(Parcel in){}

    public static final Creator<ToggleMenuEvent> CREATOR = new Creator<ToggleMenuEvent>() {
        public ToggleMenuEvent createFromParcel(Parcel in) {
            return new ToggleMenuEvent(in);
        }

        public ToggleMenuEvent[] newArray(int size) {
            return new ToggleMenuEvent[size];
        }
    };
}
