/*
 * Dialogs for the handlers: showDialog builds an AlertDialog on the main thread, the buttons in
 * order as positive, negative and neutral, each with the listener at the same index.
 */
package com.fenrelia.thds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;

public class HubUtils extends BaseUtils {

    public void showDialog(final String title, final String message, final String[] buttons,
                           final DialogInterface.OnClickListener[] listeners) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false);
                if (buttons.length > 0) {
                    builder.setPositiveButton(buttons[0], listeners[0]);
                }
                if (buttons.length > 1) {
                    builder.setNegativeButton(buttons[1], listeners[1]);
                }
                if (buttons.length > 2) {
                    builder.setNeutralButton(buttons[2], listeners[2]);
                }
                builder.show();
                return false;
            }
        });
    }
}
