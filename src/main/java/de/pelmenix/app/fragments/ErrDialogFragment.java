/*
 * Builds a one-button alert dialog from the dialog_info layout, filled with fixed German texts
 * saying the tips could not be loaded, and closes it when OK is tapped.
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

/**
 * Info dialog with fixed texts saying that the tips could not be loaded.
 */
public class ErrDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflating through the builder's context gives the views the dialog's theme rather than
        // the activity's.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_info, null);
        ((TextView) v.findViewById(R.id.headline)).setText("Keine Verbindung");
        ((TextView) v.findViewById(R.id.text)).setText("Die Tipps konnten leider nicht geladen werden. Bitte prüfe deine Internetverbindung und versuche es später noch einmal.");
        ((TextView) v.findViewById(R.id.btn1)).setText("OK");
        ((TextView) v.findViewById(R.id.btn1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() on the DialogFragment removes the fragment from its manager as well as
                // closing the window.
                dismiss();
            }
        });

        builder.setView(v);
        return builder.create();
    }
}
