/*
 * Orders tips by points, highest first: lhs 5 and rhs 8 give 3, so rhs comes first.
 */
package de.pelmenix.app.fragments;

import de.pelmenix.app.model.TipModel;

import java.util.Comparator;

class PunkteComparator implements Comparator<TipModel> {
    @Override
    public int compare(TipModel lhs, TipModel rhs) {
        return rhs.points-lhs.points;
    }
}
