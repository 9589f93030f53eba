/*
 * Field-less event object handed to UserChangedListener.receive; Builder.build only calls the
 * private constructor, and parceling neither writes nor reads any data.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class UserChangedEvent implements Parcelable {

    private UserChangedEvent(Builder builder){}

    public static class Builder {
        public UserChangedEvent build(){
            return new UserChangedEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty body kept in step with the Parcel constructor, which reads nothing; new fields must be
     * added to both in order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private UserChangedEvent(Parcel in){}

    public static final Creator<UserChangedEvent> CREATOR = new Creator<UserChangedEvent>() {
        public UserChangedEvent createFromParcel(Parcel in) {
            return new UserChangedEvent(in);
        }

        public UserChangedEvent[] newArray(int size) {
            return new UserChangedEvent[size];
        }
    };
}
