package com.pingan.aiinterview.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pingan.aiinterview.R;

/**
 * Code entry with one box per digit. Typing a digit moves on to the next box, Delete in an empty
 * box goes back one. Each box is mEtWidth wide with 14 px on either side, so n boxes take
 * n * (mEtWidth + 28) px.
 */
public class VerificationCodeView extends LinearLayout {

    private static final int BOX_MARGIN = 14;

    private int mEtNumber = 6;
    private int mEtWidth;
    private final EditText[] mBoxes;
    private OnCodeFinishListener mListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mEtWidth = getResources().getDimensionPixelSize(R.dimen.verification_code_width);
        mBoxes = new EditText[mEtNumber];
        for (int i = 0; i < mEtNumber; i++) {
            mBoxes[i] = createBox(context, i);
            addView(mBoxes[i]);
        }
        refresh();
    }

    private EditText createBox(Context context, final int index) {
        final EditText box = new EditText(context);
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.setTextColor(getResources().getColor(R.color.color_333333));
        box.setBackgroundResource(R.drawable.verification_code_box);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && index < mEtNumber - 1) {
                    mBoxes[index + 1].requestFocus();
                }
                onCodeChanged();
            }
        });
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    mBoxes[index - 1].setText("");
                    mBoxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    /**
     * Reports the number of digits typed so far and, once every box holds one, the whole code.
     */
    private void onCodeChanged() {
        StringBuilder code = new StringBuilder();
        for (EditText box : mBoxes) {
            if (box == null || box.length() == 0) {
                break;
            }
            code.append(box.getText());
        }
        if (mListener == null) {
            return;
        }
        mListener.onCurrentIdex(code.length());
        if (code.length() == mEtNumber) {
            mListener.onComplete(code.toString());
        }
    }

    public int getmEtWidth() {
        return mEtWidth;
    }

    /** Takes effect on refresh(). */
    public void setmEtWidth(int width) {
        mEtWidth = width;
    }

    public int getmEtNumber() {
        return mEtNumber;
    }

    /** Lays the boxes out again at the current box width. */
    public void refresh() {
        for (EditText box : mBoxes) {
            LayoutParams params = new LayoutParams(mEtWidth, LayoutParams.WRAP_CONTENT);
            params.setMargins(BOX_MARGIN, 0, BOX_MARGIN, 0);
            box.setLayoutParams(params);
        }
        requestLayout();
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }

    public interface OnCodeFinishListener {
        /** Every box holds a digit; content is the code. */
        void onComplete(String content);

        /** index digits are typed. */
        void onCurrentIdex(int index);
    }
}
