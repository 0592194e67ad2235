/*
 * A vertical index bar that draws an extra first entry followed by A to Z, each in an equal row,
 * and reports which entry the finger is over. onSizeChanged derives the row height and the text
 * baseline from the view height, and onDraw places each label. Touches turn y into an index in
 * changeIndex; the listener is told only when the index changes, and gets onFinish on release.
 * setStarShowStatus toggles entry 0; while it is hidden, the labels and the touch rows both move
 * up half a row.
 */
package com.pingan.aiinterview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.utils.CommDensityUtil;

/**
 * 滚动条
 */
public class SliderBar extends View {

    public interface OnIndexChangeListener {
        void onIndexChange(Integer index, String section);
        void onFinish();
    }

    /**
     * 索引列表
     */
    public static final String[] SECTIONS = { "\u2605\ufe0f", "A", "B", "C",
            "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 个个索引的高度
     */
    private float mUnitHeight;

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * Offset from a row's top to the text baseline that centres the glyphs vertically in the row.
     */
    private float baseLine = 0;

    /**
     * Starts at 0, so a first touch on entry 0 does not trigger onIndexChange.
     */
    private int currenIndex = 0;

    /**
     * 事件监听器
     */
    private OnIndexChangeListener mOnIndexChangeListener;

    /**
     * 设置事件监听器
     *
     * @param onIndexChangeListener
     */
    public void setOnIndexChangeListener(OnIndexChangeListener onIndexChangeListener) {
        this.mOnIndexChangeListener = onIndexChangeListener;
    }

    public SliderBar(Context context) {
        this(context, null);
    }

    public SliderBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mPaint = new Paint();
        // 12 sp is converted to pixels so the labels scale with the user's font setting.
        mPaint.setTextSize(CommDensityUtil.sp2px(getContext(), 12));
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 27 equals SECTIONS.length, so the rows fill the height exactly.
        mUnitHeight = 1.0f * getHeight() / 27;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // For example, with a 20 px row, ascent -14 and descent 4, the font height is 18 and the
        // baseline is 10 + (9 - 4) = 15.
        baseLine = mUnitHeight / 2 + (fontHeight / 2 - fontMetrics.descent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < SECTIONS.length; i++) {
            float x = getWidth() / 2;
            // The (27 - length) term is zero for 27 entries. It would centre a shorter list
            // vertically.
            float y = baseLine + mUnitHeight * i + (27 - SECTIONS.length) * mUnitHeight / 2;
            if (showSstarTag) {
                canvas.drawText(SECTIONS[i], x, y, mPaint);
            } else {
                if (i == 0) {
                    // Without entry 0, row 0 is blank and every label moves up half a row. The
                    // touch rows in changeIndex move with them.
                    canvas.drawText(" ", x, y - mUnitHeight / 2, mPaint);
                } else {
                    canvas.drawText(SECTIONS[i], x, y - mUnitHeight / 2, mPaint);
                }
            }


        }
    }

    /**
     * Defaults to false, so entry 0 is hidden until setStarShowStatus(true) is called.
     */
    boolean showSstarTag = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundResource(R.drawable.sliderbar_pre);
                changeIndex(event);
                break;
            case MotionEvent.ACTION_UP:
                // Both the resource and the colour are cleared to drop the pressed background that
                // was set on down.
                setBackgroundResource(0);
                setBackgroundColor(0);
                if (mOnIndexChangeListener != null) {
                    mOnIndexChangeListener.onFinish();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                changeIndex(event);
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * 改变索引位置
     *
     * @param event
     */
    private void changeIndex(MotionEvent event) {
        // Row under the finger, clamped to 0 to 26 because moves can leave the view. With 20 px
        // rows and entry 0 shown, y 95 gives 4, "D"; without it, rows move up half a row.
        int index = (int) ((event.getY() + (showSstarTag ? 0 : mUnitHeight / 2)) / mUnitHeight);

        if (index < 0) {
            index = 0;
        } else if (index > SECTIONS.length - 1) {
            index = SECTIONS.length - 1;
        }

        // currenIndex updates even with no listener, so setting a listener later does not replay
        // the current row.
        if (mOnIndexChangeListener != null && index != currenIndex) {
            mOnIndexChangeListener.onIndexChange( index, SECTIONS[index]);
        }

        currenIndex = index;
    }

    /**
     * Only redraws; currenIndex is left as it is, even though the touch rows shift by half a row.
     */
    public void setStarShowStatus(boolean showOrNot) {
        showSstarTag = showOrNot;
        invalidate();

    }
}
