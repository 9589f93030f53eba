/*
 * Builds an info dialog from the dialog_info layout, with a fixed headline, a text saying only one
 * tip can be mastered per day, and an OK label.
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

public class UngeduldigDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_info, null);
        ((TextView) v.findViewById(R.id.headline)).setText("Ungeduldig?");
        ((TextView) v.findViewById(R.id.text)).setText("Du kannst leider nur einen Tipp pro Tag meistern. Morgen geht\u2019s weiter!");
        ((TextView) v.findViewById(R.id.btn1)).setText("OK");
        // The listener is on the whole inflated view, so a tap anywhere in it, the OK label
        // included, closes the dialog.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        builder.setView(v);
        return builder.create();
    }
}
