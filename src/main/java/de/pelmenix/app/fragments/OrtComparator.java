package de.pelmenix.app.fragments;

import de.pelmenix.app.model.TipModel;

import java.util.Comparator;

class OrtComparator implements Comparator<TipModel> {
    @Override
    public int compare(TipModel lhs, TipModel rhs) {
        return lhs.place.compareTo(rhs.place);
    }
}
