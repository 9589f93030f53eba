/*
 * Dialog that asks how to share the ShareEvent passed in its arguments under the key "share". The
 * Facebook button is always offered. The Pinterest button appears only when the event's pinterest
 * flag is set and is hidden otherwise. Each button sends the event through the matching AppModel
 * signal and then closes the dialog.
 */
package de.pelmenix.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.signals.ShareEvent;

public class SharePickDialogFragment extends DialogFragment {

	ShareEvent shareEvent;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_hello, null);

		// Read on every dialog creation, so the caller must supply this Parcelable argument.
		shareEvent = getArguments().getParcelable("share");

		((TextView)v.findViewById(R.id.headline)).setText("Sharing");
		((TextView)v.findViewById(R.id.text)).setText("Womit möchtest du sharen?");

		//FACEBOOK ---------------------------------------------------
		((TextView)v.findViewById(R.id.btn1)).setText("FACEBOOK");
		((TextView)v.findViewById(R.id.btn1)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				AppModel.instance().shareFacebook.send(shareEvent);
				dismiss();
			}
		});
		//PINTEREST ---------------------------------------------------
		if (shareEvent.pinterest==true){
			((TextView)v.findViewById(R.id.btn2)).setText("PINTEREST");
			((TextView)v.findViewById(R.id.btn2)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					AppModel.instance().sharePinterest.send(shareEvent);
					dismiss();
				}
			});
		} else {
			((TextView)v.findViewById(R.id.btn2)).setVisibility(View.GONE);
		}

		builder.setView(v);
		return builder.create();
	}
}
