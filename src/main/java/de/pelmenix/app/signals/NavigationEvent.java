/*
 * Immutable navigation request naming a NavigationPage, an argument Bundle and a TransitionEnum,
 * built through Builder and passed to NavigationListener.receive; it parcels both enums by
 * constant name, with the Bundle written between them.
 */
package de.pelmenix.app.signals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TransitionEnum;

public class NavigationEvent implements Parcelable {
    public final NavigationPage nav;
    public final Bundle bundle;
    public final TransitionEnum transition;

    private NavigationEvent(Builder builder){
        this.nav = builder.nav;
        this.bundle = builder.bundle;
        this.transition = builder.transition;
    }

    /**
     * Defaults are an empty Bundle and FADE, but nav starts null and must be set before parceling,
     * since nav.name() throws on null; setArguments(null) fails the same way at
     * bundle.writeToParcel.
     */
    public static class Builder {
        private NavigationPage nav;
        private Bundle bundle = new Bundle();
        private TransitionEnum transition = TransitionEnum.FADE;

        public Builder setNav(NavigationPage value){
            this.nav = value;
            return this;
        }

        public Builder setArguments(Bundle value){
            this.bundle = value;
            return this;
        }

        public Builder setTransition(TransitionEnum value){
            this.transition = value;
            return this;
        }

        public NavigationEvent build(){
            return new NavigationEvent(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.nav.name());
        this.bundle.writeToParcel(out, flags);
        out.writeString(this.transition.name());
    }

    /**
     * Reads page name, bundle and transition name in the order they were written; valueOf throws
     * IllegalArgumentException for a name that is not a constant, and the class loader is set so
     * app classes stored in the bundle can be resolved when it is unpacked.
     */
    private NavigationEvent(Parcel in){
        this.nav = NavigationPage.valueOf(in.readString());

        this.bundle = new Bundle();
        this.bundle.setClassLoader(NavigationEvent.class.getClassLoader());
        this.bundle.readFromParcel(in);

        this.transition = TransitionEnum.valueOf(in.readString());
    }

    public static final Parcelable.Creator<NavigationEvent> CREATOR = new Parcelable.Creator<NavigationEvent>() {
        public NavigationEvent createFromParcel(Parcel in) {
            return new NavigationEvent(in);
        }

        public NavigationEvent[] newArray(int size) {
            return new NavigationEvent[size];
        }
    };
}
