/*
 * Guava predicate that passes tips whose place is exactly the given PlacesEnum. With enum
 * constants, == is the right comparison.
 */
package de.pelmenix.app.model;

import com.google.common.base.Predicate;

public class PlacePredicate implements Predicate<TipModel> {

    private final PlacesEnum place;
    public PlacePredicate(PlacesEnum place) {
        this.place = place;
    }
    
    @Override
    public boolean apply(TipModel tip) {
        return tip.place == place;
    }

}
