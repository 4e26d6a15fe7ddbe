/*
 * Dialog button listener whose click handler does nothing, so a press adds no action of the app's
 * own.
 */
package ie.aldabex.thedude.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener{
    final MessageDialogFragment dialog;
    
    EmptyDialogClickListener(MessageDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
        
    }
    
}
