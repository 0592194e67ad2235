package com.pingan.aiinterview.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.aiinterview.R;

/**
 * The app's message dialog: an optional title, a message, an optional edit box, and an OK button
 * with an optional cancel button beside it. Either button closes the dialog.
 */
public class MessageDialog extends Dialog {

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final EditText mEditText;
    private final Button mOkButton;
    private final Button mCancelButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        mTitleView = (TextView) findViewById(R.id.message_dialog_title);
        mMessageView = (TextView) findViewById(R.id.message_dialog_message);
        mEditText = (EditText) findViewById(R.id.message_dialog_edit);
        mOkButton = (Button) findViewById(R.id.message_dialog_ok);
        mCancelButton = (Button) findViewById(R.id.message_dialog_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the title above the message; an empty title leaves it hidden. */
    void setTitleText(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    void showEditText() {
        mEditText.setVisibility(View.VISIBLE);
    }

    /**
     * The OK button runs the listener (which may still read the edit box) and then closes the
     * dialog. A color of 0 keeps the layout's color.
     */
    void setOkButton(String text, int color, final View.OnClickListener listener) {
        mOkButton.setText(text);
        if (color != 0) {
            mOkButton.setTextColor(color);
        }
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    void showCancelButton() {
        mCancelButton.setVisibility(View.VISIBLE);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
