package de.pelmenix.app.fragments;

import de.pelmenix.app.model.TipModel;

import java.util.Comparator;

public class AktualitaetComparator implements Comparator<TipModel> {

    @Override
    public int compare(TipModel lhs, TipModel rhs) {
        // Newest date first. A tip without a date comes after every dated tip.
        return rhs.publishedDate != null && lhs.publishedDate != null
                ? rhs.publishedDate.compareTo(lhs.publishedDate)
                : (lhs.publishedDate == null ? 1 : 0) - (rhs.publishedDate == null ? 1 : 0);
    }
}
