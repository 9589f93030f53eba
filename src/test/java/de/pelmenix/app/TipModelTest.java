package de.pelmenix.app;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.PlacesEnum;
import de.pelmenix.app.model.TipModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Rules of TipModel parsing: a missing image, an unknown ressort or place, a missing required key. */
public class TipModelTest extends AppTestBase {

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
		TipModel unknownRessort = TipModel.createFrom(new JSONObject(tip(2, "Yoga", "Yoga", "Büro")));
		assertNull(unknownRessort.category);
		assertEquals(PlacesEnum.OFFICE, unknownRessort.place);
		TipModel unknownPlace = TipModel.createFrom(new JSONObject(tip(3, "Mond", "Mind", "Mond")));
		assertEquals(CategoryEnum.MIND, unknownPlace.category);
		assertNull(unknownPlace.place);
		assertEquals("Mond", unknownPlace.name);
		try {
			TipModel.createFrom(new JSONObject(tip(4, "x", "Body", "Büro").replace("\"points\":10,", "")));
			fail();
		} catch (JSONException expected) {
		}

		File dir = new File("target/tipmodel-test");
		dir.mkdirs();
		Files.write(new File(dir, "tips.json").toPath(), ("[" + tip(1, "Ohne Bild", "Body", "Büro") + "," + tip(2, "Yoga", "Yoga", "Büro") + "]").getBytes("UTF-8"));
		storeTips(dir);
		start();
		Bundle args = new Bundle();
		args.putString("place", PlacesEnum.OFFICE.name());
		args.putBoolean("body", true);
		args.putBoolean("mind", true);
		args.putBoolean("soul", true);
		navigate(NavigationPage.TIP_LIST, args);
		List<String> shown = texts(content());
		assertTrue(shown.toString(), shown.contains("Ohne Bild"));
		assertFalse(shown.toString(), shown.contains("Yoga"));
	}
}
