package com.pingan.aiinterview.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.aiinterview.R;

/**
 * A loading overlay (layout common_loading_view): a spinner, a message and an optional progress
 * bar over a dimmed background. While it shows, it takes every touch so nothing behind it can be
 * used; with setCanceledOnTouch(true) a tap closes it.
 */
public class CommonLoadingView extends FrameLayout {

    private ProgressBar mAnimView;
    private TextView mMessageView;
    private ProgressBar mProgressView;
    private boolean mCanceledOnTouch;

    public CommonLoadingView(Context context) {
        super(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAnimView = (ProgressBar) findViewById(R.id.loading_anim);
        mMessageView = (TextView) findViewById(R.id.loading_message);
        mProgressView = (ProgressBar) findViewById(R.id.loading_progress);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
    }

    /** Shows the overlay with its spinner running. */
    public void showLoadingAnim() {
        showLoading();
        startAnims();
    }

    public void startAnims() {
        mAnimView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mAnimView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /** The message under the spinner; an empty one hides the line. */
    public void setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Shows or hides the progress bar (View.VISIBLE, View.GONE). */
    public void setProgressVisible(int visibility) {
        mProgressView.setVisibility(visibility);
    }

    /** Progress in percent. */
    public void setProgress(int progress) {
        mProgressView.setProgress(progress);
    }

    public void setCanceledOnTouch(boolean canceledOnTouch) {
        mCanceledOnTouch = canceledOnTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanceledOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hideLoading();
        }
        return true;
    }
}
