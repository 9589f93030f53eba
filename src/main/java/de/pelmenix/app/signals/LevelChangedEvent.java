/*
 * Immutable pair of old and new level values, built through Builder and passed to
 * LevelChangedListener.receive; it parcels the two values as ints.
 */
package de.pelmenix.app.signals;

import android.os.Parcel;
import android.os.Parcelable;

public class LevelChangedEvent implements Parcelable {
    public final int oldLevel;
    public final int newLevel;

    private LevelChangedEvent(Builder builder){
        this.oldLevel = builder.oldLevel;
        this.newLevel = builder.newLevel;
    }

    /**
     * Values not set stay at the int default 0, so building without setters yields oldLevel 0 and
     * newLevel 0.
     */
    public static class Builder {
        private int oldLevel;
        private int newLevel;

        public LevelChangedEvent build(){
            return new LevelChangedEvent(this);
        }

        public Builder setOldLevel(int oldLevel){
            this.oldLevel = oldLevel;
            return this;
        }

        public Builder setNewLevel(int newLevel){
            this.newLevel = newLevel;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes oldLevel then newLevel, and the Parcel constructor reads in that order: oldLevel 3
     * and newLevel 4 come back as 3 and 4, while swapping one side would swap them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.oldLevel);
        out.writeInt(this.newLevel);
    }

    private LevelChangedEvent(Parcel in){
        this.oldLevel = in.readInt();
        this.newLevel = in.readInt();
    }

    public static final Creator<LevelChangedEvent> CREATOR = new Creator<LevelChangedEvent>() {
        public LevelChangedEvent createFromParcel(Parcel in) {
            return new LevelChangedEvent(in);
        }

        public LevelChangedEvent[] newArray(int size) {
            return new LevelChangedEvent[size];
        }
    };
}
