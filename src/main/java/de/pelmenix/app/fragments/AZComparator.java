/*
 * Orders tips alphabetically by name, ignoring letter case.
 */
package de.pelmenix.app.fragments;

import de.pelmenix.app.model.TipModel;

import java.util.Comparator;

class AZComparator implements Comparator<TipModel> {

    @Override
    public int compare(TipModel lhs, TipModel rhs) {
        return lhs.name.compareToIgnoreCase(rhs.name);
    }
}
