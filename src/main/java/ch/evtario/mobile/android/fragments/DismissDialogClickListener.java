/*
 * Closes whichever dialog was clicked; the button's which value plays no part.
 */
package ch.evtario.mobile.android.fragments;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
