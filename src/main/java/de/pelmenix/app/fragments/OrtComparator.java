package de.pelmenix.app.fragments;

import de.pelmenix.app.model.TipModel;

import java.util.Comparator;

class OrtComparator implements Comparator<TipModel> {
    @Override
    public int compare(TipModel lhs, TipModel rhs) {
        // A tip of unknown (null) place comes after every other.
        return lhs.place != null && rhs.place != null
                ? lhs.place.compareTo(rhs.place)
                : (lhs.place == null ? 1 : 0) - (rhs.place == null ? 1 : 0);
    }
}
