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

/** Rules of the tip list (jobs 4, 5) no job test reaches: A to Z ignores case; a tip of unknown ressort or place matches no filter. */
public class TipOrderRulesTest {

	@Test
	public void aToZIgnoresCase() {
		TipModel b = tip("beten", CategoryEnum.SOUL, PlacesEnum.HOME);
		TipModel a = tip("Atmen", CategoryEnum.BODY, PlacesEnum.HOME);
		TipModel c = tip("Chillen", CategoryEnum.MIND, PlacesEnum.HOME);
		List<TipModel> tips = Arrays.asList(c, b, a);
		Collections.sort(tips, new AZComparator());
		assertEquals(Arrays.asList(a, b, c), tips);
	}

	@Test
	public void tipsOfUnknownRessortOrPlaceMatchNoFilter() {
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
