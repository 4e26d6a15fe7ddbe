package ie.aldabex.thedude.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A popup that shows message with one OK button, which closes it.
 */
public class MessageDialogFragment extends DialogFragment {
    /**
     * Set this before show; onCreateDialog reads it when the dialog is built.
     */
    public String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton("OK", new EmptyDialogClickListener(this)).create();
    }
}
