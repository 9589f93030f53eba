/*
 * Guava predicate for filtering tips: a tip passes when its category is in the set given at
 * construction.
 */
package de.pelmenix.app.model;

import com.google.common.base.Predicate;

import java.util.Set;

public class CategoryPredicate implements Predicate<TipModel> {

    /**
     * Held by reference, so later edits to the caller's set change what passes.
     */
    private final Set<CategoryEnum> categories;
    public CategoryPredicate(Set<CategoryEnum> categories) {
        this.categories = categories;
    }
    
    @Override
    public boolean apply(TipModel tip) {
        return categories.contains(tip.category);
    }

}
