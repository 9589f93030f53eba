/*
 * Orders tips by category, ascending, using the category's own compareTo.
 */
package de.pelmenix.app.fragments;

import de.pelmenix.app.model.TipModel;

import java.util.Comparator;

class KategorieComparator implements Comparator<TipModel> {
    @Override
    public int compare(TipModel lhs, TipModel rhs) {
        return lhs.category.compareTo(rhs.category);
    }
}
