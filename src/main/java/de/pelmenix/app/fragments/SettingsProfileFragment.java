/*
 * Lets the user set a display name and an avatar picture, both kept in the shared AppModel. The
 * name is upper-cased and saved whenever the keyboard's send action fires, the field's focus
 * changes or the picture is tapped. Tapping the picture opens a chooser for image content, and the
 * returned Uri goes to SaveAvatarTask. That task shrinks the image with decodeUri, writes it as a
 * PNG into app-private storage and then points the model and the ImageView at that file.
 */
package de.pelmenix.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import roboguice.util.Ln;

public class SettingsProfileFragment extends BaseFragment {

	/**
	 * Shared singleton that this fragment reads the stored name and avatar path from, and writes
	 * them back to.
	 */
	AppModel model = AppModel.instance();

	private EditText nameInput;

	private ImageView img;
	private static final int SELECT_PICTURE = 1121;

	@Override
	public int getContentLayout() {
		return R.layout.fragment_settings_profile;
	}

	@Override
	public int getHeaderLayout() {
		return R.layout.actionbar_just_headline;
	}

	@Override
	public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		actionbarTitle.setText(R.string.nav_profile);
		nameInput = (EditText)container.findViewById(R.id.name);
		// A null or whitespace-only stored name leaves the field empty instead of showing blanks.
		if (model.getUserName()!=null && model.getUserName().trim().length()>0)
			nameInput.setText(model.getUserName());
		else
			nameInput.setText(null);

		nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				boolean handled = false;
				// Only the send action is consumed; for any other action it returns false, so the
				// default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Names are stored upper-cased in the device's default locale, the same way on
					// every save path.
					setName(String.valueOf(v.getText()).toUpperCase(Locale.getDefault()));
					handled = true;
				}
				return handled;
			}
		});

		// Runs on both gaining and losing focus, so the current text is saved each time focus
		// moves.
		nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				setName(String.valueOf(nameInput.getText()).toUpperCase(Locale.getDefault()));
			}

		});

		img = (ImageView) container.findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Saves the typed text first, so a name that was never confirmed with send is kept
				// when the chooser takes over the screen.
				setName(String.valueOf(nameInput.getText()).toUpperCase(Locale.getDefault()));

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String pickTitle = "Bild auswählen";
				Intent chooserIntent = Intent.createChooser(intent, pickTitle);
				// The result returns through onActivityResult, matched by SELECT_PICTURE.
				startActivityForResult(chooserIntent, SELECT_PICTURE);
			}
		});

		// Shows the avatar file written by an earlier SaveAvatarTask run, if the model holds its
		// path.
		if (model.profileImage()!=null)
			img.setImageDrawable(Drawable.createFromPath(model.profileImage()));
	}

	/**
	 * A blank name, or one equal to the dein_name resource after trimming, is stored as null. The
	 * field still shows the given text unless it is whitespace-only, in which case it is cleared.
	 */
	protected void setName(String name) {
		if (name!=null && name.trim().length()>0 && !name.trim().equals(getString(R.string.dein_name)))
			model.setUserName(name);
		else
			model.setUserName(null);

		if (name!=null && name.trim().length()==0)
			nameInput.setText(null);
		else
			nameInput.setText(name);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("onActivityResult "+requestCode+":"+resultCode+":"+data);
		// Only a matching request code with a data Uri starts the save; a pick that returns no Uri
		// does nothing.
		if (requestCode==SELECT_PICTURE && data !=null && data.getData()!=null){
			Uri selectedImageUri = data.getData();
			Ln.d(selectedImageUri.toString());
			new SaveAvatarTask().execute(selectedImageUri);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes, re-encodes and writes the avatar off the UI thread. It returns false on an I/O
	 * error or a picture that doesn't decode, so the previous image stays.
	 */
	private class SaveAvatarTask extends AsyncTask<Uri, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Uri... params) {
			try {
				Bitmap bmp = decodeUri(params[0]);
				if (bmp == null)
					return false;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bmp.compress(CompressFormat.PNG, 100, out);
				byte[] bytes = out.toByteArray();
				// Always uses the same private file name, so each new avatar overwrites the
				// previous one.
				FileOutputStream outputStream = getActivity().openFileOutput("avatarimg.png", Context.MODE_PRIVATE);
				try {
					outputStream.write(bytes);
				} finally {
					outputStream.close();
				}
				out.close();
				bmp.recycle();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result){
				Ln.d("SAVED BITMAP");
				// The path is built to match where openFileOutput wrote the file, the app's files
				// directory.
				model.setProfileImage(getActivity().getFilesDir().getAbsolutePath()+"/avatarimg.png");
				img.setImageDrawable(Drawable.createFromPath(model.profileImage()));
			}
		}
	};

	/**
	 * Reads the stream twice. The first pass decodes only the bounds to learn the size, and the
	 * second decodes pixels with a power-of-two sample size, which keeps memory use down for large
	 * photos.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException{
		Ln.d("decoding "+selectedImage.toString());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(in, null, bounds);
		in.close();
		final int REQUIRED_SIZE = 350;
		int width_tmp = bounds.outWidth;
		int height_tmp = bounds.outHeight;
		int scale = 1;
		while (true) {
			// Halving stops once either side would drop below 420 (350 × 1.2). For 2000×1500 it
			// halves once to 1000×750, then 500×375 would be too small, so scale is 2. A 300×300
			// image keeps scale 1.
			if (width_tmp / 2 < REQUIRED_SIZE*1.2 || height_tmp / 2 < REQUIRED_SIZE*1.2) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		in = getActivity().getContentResolver().openInputStream(selectedImage);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
