package com.pingan.aiinterview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.aiinterview.R;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max: a thin outer track and
 * a thicker progress arc. setProgress may be called from any thread.
 */
public class CircleProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private volatile int mProgress;
    private int mOutRoundWidth = 2;
    private int mInRoundWidth = 9;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    /** Width in pixels of the track ring. */
    public void setOutRoundWidth(int width) {
        mOutRoundWidth = width;
        postInvalidate();
    }

    /** Width in pixels of the progress arc. */
    public void setInRoundWidth(int width) {
        mInRoundWidth = width;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(mOutRoundWidth, mInRoundWidth) / 2f;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setStrokeWidth(mOutRoundWidth);
        mPaint.setColor(getResources().getColor(R.color.color_D4D7E2));
        canvas.drawOval(mRect, mPaint);
        if (mMax > 0 && mProgress > 0) {
            mPaint.setStrokeWidth(mInRoundWidth);
            mPaint.setColor(getResources().getColor(R.color.login_blue));
            canvas.drawArc(mRect, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
