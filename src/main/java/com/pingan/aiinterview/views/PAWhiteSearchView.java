/*
 * A search bar that inflates the layout chosen by getLayoutResource and wires up its edit text,
 * clear icon and cancel button. Every text change shows or hides the clear icon and reports the
 * text through SearchStateCallback.onSearch. Cancel sets the state to SEARCH_STATE_NO and empties
 * the field, and the clear icon only empties it. currentState holds the state, and
 * changeSearchState also reports it through onChange.
 */
package com.pingan.aiinterview.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.utils.UiUtilities;

/**
 * 搜索框
 */
public class PAWhiteSearchView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private Context mContext;
    private Button mCancelBtn;
    private EditText mSearchEditText;
    private ImageView mRemoveView;

    private SearchStateCallback mCallback;
    private int currentState = SearchStateCallback.SEARCH_STATE_NO;

    public PAWhiteSearchView(Context context) {
        super(context);
        this.mContext = context;
        // initView must come before setListener, because the listeners attach to views it looks
        // up.
        initView();
        setListener();
    }

    public PAWhiteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        setListener();
    }

    /**
     * Setting the text fires afterTextChanged, so the callback gets onSearch with the new text.
     */
    public void setmSearchEditText(String text) {
        mSearchEditText.setText(text);
    }

    private void initView() {
        // The layout is inflated with no parent, so the attributes on its root layout params are
        // dropped and addView gives it default params. The findViewById calls then search the
        // added child.
        View v = LayoutInflater.from(mContext).inflate(getLayoutResource(), null);
        addView(v);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mRemoveView = (ImageView) findViewById(R.id.icon_delete);
        mSearchEditText = (EditText) findViewById(R.id.search_et);
        // No callback is set yet during construction, so this first state change is not reported.
        changeSearchState(SearchStateCallback.SEARCH_STATE_NO);
    }

    protected int getLayoutResource() {
        return R.layout.chat_white_search_layout;
    }

    private void setListener() {
        mCancelBtn.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(this);
        mRemoveView.setOnClickListener(this);
    }

    /**
     * A value other than the two constants leaves currentState unchanged, but it is still passed
     * to onChange.
     */
    public void changeSearchState(int state) {
        switch (state) {
            case SearchStateCallback.SEARCH_STATE_NO:
                currentState = state;
                if (mSearchEditText != null) {
                    // Focus is requested 200 ms later rather than at once. Each call posts a new
                    // request.
                    mSearchEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSearchEditText.requestFocus();
                        }
                    }, 200);
                }
                break;
            case SearchStateCallback.SEARCH_STATE_YES:
                currentState = state;
                break;
        }
        if (mCallback != null) {
            mCallback.onChange(state);
        }
    }

    public void setSearchStateCallback(SearchStateCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                // The state change is reported first. Clearing the text then fires
                // afterTextChanged, so the callback sees onChange(SEARCH_STATE_NO) and then
                // onSearch("").
                changeSearchState(SearchStateCallback.SEARCH_STATE_NO);
                mSearchEditText.setText("");
                break;
            case R.id.icon_delete:
                // Clearing goes through afterTextChanged, which hides this icon and reports
                // onSearch with an empty string.
                mSearchEditText.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The icon is shown only while there is text; an empty or null value hides it.
        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
            UiUtilities.setVisibilitySafe(mRemoveView, View.VISIBLE);
        } else {
            UiUtilities.setVisibilitySafe(mRemoveView, View.GONE);
        }

        if (mCallback != null) {
            // onSearch fires for every edit, including text set in code and an emptied field.
            mCallback.onSearch(editable == null ? "" : editable.toString());
        }
    }

    public int getCurrentSearchState() {
        return currentState;
    }

    /**
     * This sets the state without requesting focus and without calling onChange.
     */
    public void setCurrentSearchState(int currentState) {
        this.currentState = currentState;
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    /**
     * Only the stored context is replaced; the views already inflated are kept.
     */
    public void onCreateView(Context context) {
        mContext = context;
    }

    public interface SearchStateCallback {
        int SEARCH_STATE_NO = 0;
        int SEARCH_STATE_YES = 1;

        void onChange(int state);

        void onSearch(String searchWord);
    }

}
