/*
 * Immutable pair of old and new point values, built through Builder and passed to
 * PointsChangedListener.receive; both values travel through a parcel as ints.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class PointsChangedEvent implements Parcelable {
    public final int oldValue;
    public final int newValue;

    private PointsChangedEvent(Builder builder){
        this.oldValue = builder.oldValue;
        this.newValue = builder.newValue;
    }

    /**
     * Either value left unset stays at the int default 0, so a Builder with only setNewValue(10)
     * gives oldValue 0 and newValue 10.
     */
    public static class Builder {
        private int oldValue;
        private int newValue;

        public PointsChangedEvent build(){
            return new PointsChangedEvent(this);
        }

        public Builder setOldValue(int value){
            this.oldValue = value;
            return this;
        }

        public Builder setNewValue(int value){
            this.newValue = value;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes oldValue then newValue, and the Parcel constructor reads them back in that order;
     * oldValue 5 and newValue 8 round-trip as 5 and 8, and a mismatched order would swap them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.oldValue);
        out.writeInt(this.newValue);
    }

    private PointsChangedEvent(Parcel in){
        this.oldValue = in.readInt();
        this.newValue = in.readInt();
    }

    public static final Creator<PointsChangedEvent> CREATOR = new Creator<PointsChangedEvent>() {
        public PointsChangedEvent createFromParcel(Parcel in) {
            return new PointsChangedEvent(in);
        }

        public PointsChangedEvent[] newArray(int size) {
            return new PointsChangedEvent[size];
        }
    };
}
