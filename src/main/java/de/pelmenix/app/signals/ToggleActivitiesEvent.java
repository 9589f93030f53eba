/*
 * Empty event object passed to ToggleActivitiesListener.receive; Builder.build just invokes the
 * private constructor, and parceling stores and restores no data.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class ToggleActivitiesEvent implements Parcelable {

    private ToggleActivitiesEvent(Builder builder){}

    public static class Builder {
        public ToggleActivitiesEvent build(){
            return new ToggleActivitiesEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private ToggleActivitiesEvent(Parcel in){}

    /**
     * createFromParcel reads nothing, staying aligned with writeToParcel only as long as that also
     * writes nothing.
     */
    public static final Creator<ToggleActivitiesEvent> CREATOR = new Creator<ToggleActivitiesEvent>() {
        public ToggleActivitiesEvent createFromParcel(Parcel in) {
            return new ToggleActivitiesEvent(in);
        }

        public ToggleActivitiesEvent[] newArray(int size) {
            return new ToggleActivitiesEvent[size];
        }
    };
}
