/*
 * Tests for the profile settings page: the name field, the placeholder rule and the image picker.
 * openProfile starts the app on the profile page and returns the name EditText. The tests commit
 * names with the send action or by leaving the field, then compare the model's stored name with
 * the left menu header. The image test sends two picker results, one file that is not an image and
 * one real PNG, and checks where the image is stored, that both image views change, and that
 * SpecialProfile needs both an image and a name.
 */
package de.pelmenix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.Callable;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.NavigationPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12 and the profile name rules: name by send or on leaving the field, blank and placeholder, picked image, SpecialProfile. */
public class ProfileTest extends AppTestBase {

	private EditText openProfile() throws Exception {
		storeTips();
		start();
		navigate(NavigationPage.SETTINGS_PROFILE);
		return (EditText) content().findViewById(R.id.name);
	}

	private String menuName() {
		return ((TextView) activity.findViewById(R.id.userName)).getText().toString();
	}

	@Test
	public void nameIsStoredUpperCasedBySendOrOnLeavingTheField() throws Exception {
		EditText name = openProfile();
		name.setText("Anna");
		// The send action commits the name, which is stored and shown back in the field
		// upper-cased.
		name.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idle();
		assertEquals("ANNA", model.getUserName());
		assertEquals("ANNA", name.getText().toString());
		assertEquals("ANNA", menuName());

		// Focus is taken first so that clearing it counts as leaving the field, which commits
		// Bert.
		name.requestFocus();
		name.setText("Bert");
		name.clearFocus();
		idle();
		assertEquals("BERT", model.getUserName());
		assertEquals("BERT", menuName());
		// A name without a picked image does not grant SpecialProfile.
		assertFalse(model.hasAchievement(AchievementEnum.SpecialProfile));
	}

	@Test
	public void blankOrPlaceholderNameClearsIt() throws Exception {
		EditText name = openProfile();
		model.setUserName("ANNA");
		// Whitespace only clears the stored name to null and empties the field, and the menu falls
		// back to DEIN NAME.
		name.setText("   ");
		name.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertNull(model.getUserName());
		assertEquals("", name.getText().toString());
		assertEquals("DEIN NAME", menuName());

		model.setUserName("ANNA");
		// The placeholder text typed in lower case also clears the name.
		name.setText("dein name");
		name.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertNull(model.getUserName());
		assertEquals("DEIN NAME", menuName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does
	public void pickedImageIsStoredAndShownAndWithTheNameGrantsSpecialProfile() throws Exception {
		EditText name = openProfile();
		ImageView img = (ImageView) content().findViewById(R.id.img);
		ImageView avatar = (ImageView) activity.findViewById(R.id.avatarImage);
		Drawable before = img.getDrawable();
		Drawable avatarBefore = avatar.getDrawable();

		img.performClick();
		// The click starts a chooser for a result; the GET_CONTENT intent for images travels
		// inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// a file that doesn't decode leaves the image as it was
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
		File broken = new File(app.getCacheDir(), "broken.png");
		Files.write(broken.toPath(), "kein Bild".getBytes("UTF-8"));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		idle();
		assertNull(model.profileImage());
		assertSame(before, img.getDrawable());
		// The executor override is reset, so the valid image below goes through the usual task
		// path and is polled for.
		ShadowPausedAsyncTask.reset();

		File picked = new File(app.getCacheDir(), "picked.png");
		// A 900 by 600 bitmap saved as PNG, which the NATIVE graphics mode decodes.
		Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(picked);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return model.profileImage() != null;
			}
		});
		// The image is copied to avatarimg.png in the app's files directory, and that copy is not
		// empty.
		assertEquals(new File(app.getFilesDir(), "avatarimg.png").getAbsolutePath(), model.profileImage());
		assertTrue(new File(model.profileImage()).length() > 0);
		assertNotSame(before, img.getDrawable());
		// Both the page image and the menu avatar get new drawables.
		assertNotSame(avatarBefore, avatar.getDrawable());
		assertFalse(model.hasAchievement(AchievementEnum.SpecialProfile));

		// A name added after the image completes the profile and grants SpecialProfile.
		name.setText("Anna");
		name.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(model.hasAchievement(AchievementEnum.SpecialProfile));
	}
}
