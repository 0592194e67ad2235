package com.pingan.aiinterview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The phone number field of the login screen.
 */
public class PhoneEditText extends EditText {

    public PhoneEditText(Context context) {
        super(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The number as typed; "" when the field is empty. */
    public String getPhoneText() {
        return getText() == null ? "" : getText().toString();
    }
}
