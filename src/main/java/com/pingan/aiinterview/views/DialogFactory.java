package com.pingan.aiinterview.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Html;
import android.view.View;

/**
 * Builds and shows the app's dialogs. Of the message dialogs only one shows at a time: a new one
 * closes the one shown before.
 */
public class DialogFactory {

    private static MessageDialog mMessageDialog;

    /** A spinner with the message; the caller shows it through showDialog. */
    public static Dialog getLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Shows the dialog unless it is showing already or its screen is closing. */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || isFinishing(dialog.getContext())) {
            return;
        }
        dialog.show();
    }

    public static void dismissLoadingDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A dialog with an edit box under the message, an OK button that runs the listener, and
     * cancel. cancelable tells whether Back and a touch outside close it too.
     */
    public static MessageDialog editDiaglog(Context context, String message, String okText, View.OnClickListener okListener,
                                            String title, boolean cancelable) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.showEditText();
        dialog.setOkButton(okText, 0, okListener);
        dialog.showCancelButton();
        dialog.setCancelable(cancelable);
        return show(dialog);
    }

    /**
     * A notice with one button in the given color. With isHtml the message is read as HTML (its
     * line breaks kept), so parts of it can be colored.
     */
    public static MessageDialog warningDialog(Context context, String message, boolean isHtml, String okText, int okColor,
                                              View.OnClickListener okListener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(isHtml ? Html.fromHtml(message.replace("\n", "<br>")) : message);
        dialog.setOkButton(okText, okColor, okListener);
        dialog.setCancelable(false);
        return show(dialog);
    }

    /** A question with cancel and an OK button that runs the listener. */
    public static MessageDialog chooseDialog(Context context, String message, String okText, View.OnClickListener okListener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(message);
        dialog.setOkButton(okText, 0, okListener);
        dialog.showCancelButton();
        return show(dialog);
    }

    /** Forgets the last message dialog, so a closing screen's dialog is not held. */
    public static void setmMessageDialogNull() {
        mMessageDialog = null;
    }

    private static MessageDialog show(MessageDialog dialog) {
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
        mMessageDialog = dialog;
        showDialog(dialog);
        return dialog;
    }

    /** Whether the screen that the context belongs to (through its wrappers) is closing. */
    private static boolean isFinishing(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
