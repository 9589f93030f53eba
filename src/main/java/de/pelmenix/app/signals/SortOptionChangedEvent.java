/*
 * Field-less event object handed to SortOptionChangedListener.receive; Builder.build only calls
 * the private constructor, and the parcel form is empty, so unparceling creates a fresh equivalent
 * instance.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class SortOptionChangedEvent implements Parcelable {

    private SortOptionChangedEvent(Builder builder){}

    public static class Builder {
        public SortOptionChangedEvent build(){
            return new SortOptionChangedEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which the Parcel constructor matches by reading nothing; any added field
     * needs both sides in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private SortOptionChangedEvent(Parcel in){}

    public static final Creator<SortOptionChangedEvent> CREATOR = new Creator<SortOptionChangedEvent>() {
        public SortOptionChangedEvent createFromParcel(Parcel in) {
            return new SortOptionChangedEvent(in);
        }

        public SortOptionChangedEvent[] newArray(int size) {
            return new SortOptionChangedEvent[size];
        }
    };
}
