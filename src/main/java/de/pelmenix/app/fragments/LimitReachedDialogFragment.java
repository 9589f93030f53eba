/*
 * Builds a one-button info dialog on the dialog_info layout. Its headline, text and button label
 * are set directly in code.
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

public class LimitReachedDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_info, null);
        ((TextView)v.findViewById(R.id.headline)).setText("Durchstarter");
        ((TextView)v.findViewById(R.id.text)).setText("Wow! 999 Punkte erreicht und damit auch den maximalen Punktestand. Dir kann niemand etwas vormachen!");
        ((TextView)v.findViewById(R.id.btn1)).setText("OK");
        // The listener sits on the whole inflated view, not on btn1. A tap on the content that no
        // child handles dismisses the dialog.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The custom view is the whole dialog body. No builder buttons are added, so the label set
        // on btn1 is the only button text shown.
        builder.setView(v);

        return builder.create();
    }


}
