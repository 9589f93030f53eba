/*
 * Sort choices, each tied to a string resource id for its label, read through getNameResourceId.
 */
package de.pelmenix.app.model;

import de.fendaren.vital.tipps.R;

public enum SortOption {

    KATEGORIE(R.string.sort_kategorie),
    ORT(R.string.sort_ort),
    A_Z(R.string.sort_a_z),
    PUNKTE(R.string.sort_punkte),
    AKTUALITAET(R.string.sort_aktualitaet);

    private final int nameResourceId;

    private SortOption(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }
    
    public int getNameResourceId() {
        return nameResourceId;
    }
}
