/*
 * Plain JUnit checks of the list comparators and filter predicates, run on TipModels built
 * directly by the tip helper with no app running.
 */
package de.pelmenix.app.fragments;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.CategoryPredicate;
import de.pelmenix.app.model.PlacePredicate;
import de.pelmenix.app.model.PlacesEnum;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Rules of the tip list (jobs 4, 5) no job test reaches: A to Z ignores case; tips without a date or place sort last; a tip of unknown ressort or place matches no filter. */
public class TipOrderRulesTest {

	@Test
	public void aToZIgnoresCase() {
		TipModel b = tip("beten", CategoryEnum.SOUL, PlacesEnum.HOME);
		TipModel a = tip("Atmen", CategoryEnum.BODY, PlacesEnum.HOME);
		TipModel c = tip("Chillen", CategoryEnum.MIND, PlacesEnum.HOME);
		// Arrays.asList is backed by an array, so Collections.sort can reorder it in place.
		List<TipModel> tips = Arrays.asList(c, b, a);
		// In plain char order every capital sorts before any lowercase letter, which would put
		// beten last; the comparator must place it between Atmen and Chillen.
		Collections.sort(tips, new AZComparator());
		assertEquals(Arrays.asList(a, b, c), tips);
	}

	@Test
	public void tipsWithoutDateOrPlaceSortLast() {
		TipModel old = tip("Alt", CategoryEnum.BODY, PlacesEnum.OUTDOOR);
		old.publishedDate = "2026-01-01";
		TipModel none = tip("Ohne", CategoryEnum.BODY, null);
		TipModel latest = tip("Neu", CategoryEnum.BODY, PlacesEnum.HOME);
		latest.publishedDate = "2026-02-01";
		List<TipModel> tips = Arrays.asList(old, none, latest);
		// Newest published date comes first; the tip with no date goes last.
		Collections.sort(tips, new AktualitaetComparator());
		assertEquals(Arrays.asList(latest, old, none), tips);
		tips = Arrays.asList(none, old, latest);
		// The start order differs from the expected one, and the tip with a null place must still
		// end last.
		Collections.sort(tips, new OrtComparator());
		assertEquals(Arrays.asList(latest, old, none), tips);
	}

	@Test
	public void tipsOfUnknownRessortOrPlaceMatchNoFilter() {
		// Even with every category allowed, a null category is rejected; likewise no place
		// predicate accepts a null place.
		assertFalse(new CategoryPredicate(EnumSet.allOf(CategoryEnum.class)).apply(tip("x", null, PlacesEnum.HOME)));
		for (PlacesEnum place : PlacesEnum.values()) {
			assertFalse(new PlacePredicate(place).apply(tip("x", CategoryEnum.BODY, null)));
		}
	}

	private static TipModel tip(String name, CategoryEnum category, PlacesEnum place) {
		TipModel m = new TipModel();
		m.name = name;
		m.category = category;
		m.place = place;
		return m;
	}
}
