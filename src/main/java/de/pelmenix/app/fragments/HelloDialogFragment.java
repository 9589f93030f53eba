/*
 * Builds the greeting dialog from the dialog_hello layout, with fixed German texts and a single OK
 * button that closes it.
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
 * Greeting dialog with fixed texts. The callers count it as shown (incHelloShown), not this class.
 */
public class HelloDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The builder's context carries the dialog theme, so the inflated views are styled like
        // the dialog and not like the activity.
        View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_hello, null);
        ((TextView) v.findViewById(R.id.headline)).setText("Hallo!");
        ((TextView) v.findViewById(R.id.text)).setText("Schön, dass du da bist! Meistere jeden Tag einen Tipp, sammle Punkte und steige Level für Level auf.");
        ((TextView) v.findViewById(R.id.btn1)).setText("OK");
        ((TextView) v.findViewById(R.id.btn1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing through the fragment also takes it out of the fragment manager, not
                // only the window off screen.
                dismiss();
            }
        });
        // The layout's second button has no use here.
        v.findViewById(R.id.btn2).setVisibility(View.GONE);

        builder.setView(v);
        // A new Dialog is built on every onCreateDialog call, so a recreated fragment gets fresh
        // views with the same fixed texts.
        return builder.create();
    }
}
