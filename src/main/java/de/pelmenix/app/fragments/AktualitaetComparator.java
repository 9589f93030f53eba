package de.pelmenix.app.fragments;

import de.pelmenix.app.model.TipModel;

import java.util.Comparator;

public class AktualitaetComparator implements Comparator<TipModel> {

    @Override
    public int compare(TipModel lhs, TipModel rhs) {
        // Newest date first. If either date is null, the pair compares as equal.
        return rhs.publishedDate != null && lhs.publishedDate != null
                ? rhs.publishedDate.compareTo(lhs.publishedDate)
                : 0;
    }
}
