/*
 * Shows a simple message dialog with a fixed title, the launcher icon and one confirm button that
 * dismisses it. The shared instance holds no state, and each alertDialogShow call builds and shows
 * a new dialog on the given context.
 */
package com.ixdaren.magicalar.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixdaren.magicalar.R;

public class AlertDialogWithOneBtn {
    private static volatile AlertDialogWithOneBtn instance;
    private static final String TAG = "AlertDialogWithOneBtn";
    public static AlertDialogWithOneBtn getInstance() {
        if (AlertDialogWithOneBtn.instance == null) {
            synchronized (AlertDialogWithOneBtn.class) {
                if (instance == null) {
                    instance = new AlertDialogWithOneBtn();
                }
            }
        }
        return instance;
    }
    private AlertDialogWithOneBtn() {
    }

    public void alertDialogShow(Context context, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setIcon(R.mipmap.ic_launcher);
        // Not cancelable, so back presses and outside touches are ignored and the confirm button
        // is the only way to close the dialog.
        builder.setCancelable(false);


        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        final AlertDialog show = builder.create();
        show.show();
    }
}
