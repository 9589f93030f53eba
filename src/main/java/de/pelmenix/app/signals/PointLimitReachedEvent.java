/*
 * Empty event object passed to PointLimitReachedListener.receive; without fields, Builder.build
 * only invokes the private constructor, and a parcel round trip carries no data, just recreating
 * an instance.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class PointLimitReachedEvent implements Parcelable {

    private PointLimitReachedEvent(Builder builder){}

    public static class Builder {
        public PointLimitReachedEvent build(){
            return new PointLimitReachedEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; the Parcel constructor reads nothing, and both sides must change together if
     * a field is added.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private PointLimitReachedEvent(Parcel in){}

    public static final Parcelable.Creator<PointLimitReachedEvent> CREATOR = new Parcelable.Creator<PointLimitReachedEvent>() {
        public PointLimitReachedEvent createFromParcel(Parcel in) {
            return new PointLimitReachedEvent(in);
        }

        public PointLimitReachedEvent[] newArray(int size) {
            return new PointLimitReachedEvent[size];
        }
    };
}
