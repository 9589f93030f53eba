/*
 * Checks how TipModel.createFrom handles incomplete tip JSON and how such tips behave in the
 * running app. Each case starts from the complete JSON of the tip helper and changes one thing. An
 * unknown ressort or place gives a null field, a null published date gets a fixed default, and a
 * missing points key makes parsing throw. The same JSON, written to a data folder and stored
 * before start(), then drives the dashboard, the tip list and the detail page.
 */
package de.pelmenix.app;

import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.PlacesEnum;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Rules of TipModel parsing: a missing image, an unknown ressort or place, no published date, a missing required key; such tips on the dashboard, list and detail page. */
public class TipModelTest extends AppTestBase {

	/**
	 * Builds one complete tip as JSON text. The arguments go in unescaped, so they must not
	 * contain quotes or backslashes, and promoted_date is left empty for callers to replace.
	 */
	private static String tip(long id, String name, String ressort, String place) {
		return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"text\":\"Text\",\"slug\":\"s_app\",\"ressort\":{\"name\":\"" + ressort
				+ "\"},\"place\":{\"name\":\"" + place + "\"},\"points\":10,\"published_date\":\"2026-01-01\",\"promoted_date\":\"\"}";
	}

	@Test
	public void tipsParseWithoutImageAndWithUnknownRessortOrPlace() throws Exception {
		TipModel noImage = TipModel.createFrom(new JSONObject(tip(1, "Ohne Bild", "Body", "Büro")));
		assertEquals(CategoryEnum.BODY, noImage.category);
		assertEquals(PlacesEnum.OFFICE, noImage.place);
		assertNull(noImage.imageUrl);
		assertNull(noImage.imageCredits);
		// the day tip today, with no published date
		String yoga = tip(2, "Yoga", "Yoga", "Mond").replace("\"2026-01-01\"", "null")
				.replace("\"promoted_date\":\"\"", "\"promoted_date\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"");
		TipModel unknownRessort = TipModel.createFrom(new JSONObject(yoga));
		assertNull(unknownRessort.category);
		assertNull(unknownRessort.place);
		// A null published_date is parsed to a fixed fallback date, not to null.
		assertEquals("1950-01-01", unknownRessort.publishedDate);
		Parcel parcel = Parcel.obtain();
		unknownRessort.writeToParcel(parcel, 0);
		// Rewinding is needed, or createFromParcel would start reading at the end of the written
		// data; null category and place must survive the round trip.
		parcel.setDataPosition(0);
		TipModel parceled = TipModel.CREATOR.createFromParcel(parcel);
		assertEquals("Yoga", parceled.name);
		assertNull(parceled.category);
		assertNull(parceled.place);
		TipModel unknownPlace = TipModel.createFrom(new JSONObject(tip(3, "Mond", "Mind", "Mond")));
		assertEquals(CategoryEnum.MIND, unknownPlace.category);
		assertNull(unknownPlace.place);
		assertEquals("Mond", unknownPlace.name);
		try {
			// Dropping "points":10, removes the key, so createFrom must throw JSONException;
			// fail() runs only if it returns.
			TipModel.createFrom(new JSONObject(tip(4, "x", "Body", "Büro").replace("\"points\":10,", "")));
			fail();
		} catch (JSONException expected) {
		}

		File dir = new File("target/tipmodel-test");
		dir.mkdirs();
		Files.write(new File(dir, "tips.json").toPath(), ("[" + tip(1, "Ohne Bild", "Body", "Büro") + "," + yoga + "," + tip(3, "Mond", "Mind", "Mond") + "]").getBytes("UTF-8"));
		storeTips(dir);
		start();
		// Tip 2 is promoted today, so the dashboard shows it despite its unknown ressort.
		assertEquals("Yoga", ((TextView) content().findViewById(R.id.tiptxt)).getText().toString());
		Bundle args = new Bundle();
		args.putBoolean("body", true);
		args.putBoolean("mind", true);
		args.putBoolean("soul", true);
		// With all three category flags set, a tip is left out only when its category matches
		// none, as Yoga's null category does.
		navigate(NavigationPage.TIP_LIST, args);
		List<String> shown = texts(content());
		assertTrue(shown.toString(), shown.contains("Ohne Bild"));
		assertTrue(shown.toString(), shown.contains("Mond"));
		assertFalse(shown.toString(), shown.contains("Yoga"));
		args = new Bundle();
		// tipMap is keyed by the Long id; 3L is the Mond tip, whose place is null.
		args.putParcelable("tipModel", model.tipMap.get(3L));
		navigate(NavigationPage.TIP_DETAIL, args);
		assertEquals("Mond", ((TextView) content().findViewById(R.id.headline)).getText().toString());
	}
}
