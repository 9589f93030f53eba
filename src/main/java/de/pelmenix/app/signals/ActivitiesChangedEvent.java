/*
 * Field-less event object handed to ActivitiesChangedListener.receive; Builder.build just calls
 * the private constructor, and a parcel round trip yields a new, equivalent instance.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivitiesChangedEvent implements Parcelable {

    private ActivitiesChangedEvent(Builder builder){}

    public static class Builder {
        public ActivitiesChangedEvent build(){
            return new ActivitiesChangedEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, matching the Parcel constructor that reads nothing; any added field must
     * be written and read in matching order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private ActivitiesChangedEvent(Parcel in){}

    public static final Creator<ActivitiesChangedEvent> CREATOR = new Creator<ActivitiesChangedEvent>() {
        public ActivitiesChangedEvent createFromParcel(Parcel in) {
            return new ActivitiesChangedEvent(in);
        }

        public ActivitiesChangedEvent[] newArray(int size) {
            return new ActivitiesChangedEvent[size];
        }
    };
}
