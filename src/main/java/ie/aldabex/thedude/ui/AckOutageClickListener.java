package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.Button;

/**
 * Disables both buttons before the background acknowledgement, so a second tap cannot send a
 * duplicate request.
 */
class AckOutageClickListener implements View.OnClickListener {
    final confirmOutageActivity activity;
    final Button firstButton;
    final Button secondButton;

    AckOutageClickListener(confirmOutageActivity activity, Button firstButton, Button secondButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void onClick(View view) {
        // The failure updaters enable these again; on success the activity finishes instead.
        firstButton.setEnabled(false);
        secondButton.setEnabled(false);

        new Thread(new AckOutageTask(this)).start();
    }
}
