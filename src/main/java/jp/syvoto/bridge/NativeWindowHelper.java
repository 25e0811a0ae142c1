/*
 * Shows modal one- or two-button alert dialogs for native code and reports the pressed button back
 * through native onButtonWithIndex on the GL thread. A single static dialog reference allows at
 * most one such dialog at a time: show does nothing while one is open, and the click listener
 * clears it. The constructor must run first to store the AppActivity used both to build dialogs
 * and to post callbacks.
 */
package jp.syvoto.bridge;

import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.syvoto.AppActivity;

public class NativeWindowHelper {

    /**
     * Non-null while a dialog is showing; both show overloads and the click listener read it.
     */
    private static AlertDialog sDialog;
    private static AppActivity sAppActivity;

    public NativeWindowHelper(AppActivity appActivity) {
        sAppActivity = appActivity;
    }

    private static DialogInterface.OnClickListener sOnClickListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int index) {
            // The null check and reset stop a second click from reporting twice.
            if (sDialog != null) {
                sDialog.hide();
                sDialog = null;
                // Maps Android's button constants to 0-based indexes: BUTTON_POSITIVE (-1) becomes
                // 0 and BUTTON_NEGATIVE (-2) becomes 1.
                _onButtonWithIndex(-index-1);
            }
        }
    };

    private static native void onButtonWithIndex(int index);

    public static void _onButtonWithIndex(final int index) {
        // The native callback is handed to the GL thread through runOnGLThread instead of running
        // on the UI thread, where the click arrives.
        sAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onButtonWithIndex(index);
            }
        });
    }

    public static void show(final String title, final String message, final String positiveButtonTitle) {
        if (sDialog == null) {
            sAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Repeats the outer check on the UI thread, because two calls can both pass it
                    // before either dialog is created.
                    if (sDialog != null) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(positiveButtonTitle, sOnClickListener);
                    // Not cancelable, so the dialog closes only through a button and a result is
                    // always reported.
                    builder.setCancelable(false);

                    sDialog = builder.create();
                    sDialog.show();
                }
            });
        }
    }

    public static void show(final String title, final String message, final String negativeButtonTitle, final String positiveButtonTitle) {
        if (sDialog == null) {
            sAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sDialog != null) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    // The button labelled negativeButtonTitle occupies the positive slot and
                    // reports 0; positiveButtonTitle labels the negative slot and reports 1.
                    builder.setPositiveButton(negativeButtonTitle, sOnClickListener);
                    builder.setNegativeButton(positiveButtonTitle, sOnClickListener);
                    builder.setCancelable(false);

                    sDialog = builder.create();
                    sDialog.show();
                }
            });
        }
    }
}
