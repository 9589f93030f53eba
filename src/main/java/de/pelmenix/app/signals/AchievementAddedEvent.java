/*
 * Empty event object passed to AchievementAddedListener.receive; it holds no fields, so the
 * Builder only calls the private constructor and parceling moves no data at all.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class AchievementAddedEvent implements Parcelable {

    private AchievementAddedEvent(Builder builder){}

    public static class Builder {
        public AchievementAddedEvent build(){
            return new AchievementAddedEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the Parcel constructor must read nothing; a new field has to be written
     * here and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private AchievementAddedEvent(Parcel in){}

    public static final Parcelable.Creator<AchievementAddedEvent> CREATOR = new Parcelable.Creator<AchievementAddedEvent>() {
        public AchievementAddedEvent createFromParcel(Parcel in) {
            return new AchievementAddedEvent(in);
        }

        public AchievementAddedEvent[] newArray(int size) {
            return new AchievementAddedEvent[size];
        }
    };
}
