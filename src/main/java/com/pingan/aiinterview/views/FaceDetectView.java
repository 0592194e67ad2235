/*
 * Shows the camera preview inside a circle of radius mRadius centred in this frame, draws a ring,
 * a progress arc and an inner dark ring over it, and passes camera frames on to a listener. The
 * host drives the camera through onResume, onPause and onDestroy. onResume builds the
 * CameraSurfaceView on its first call, then opens the camera and starts the preview if
 * cameraIsCanUse allows it. Each frame comes back through onPreviewFrame, which drops the first 15
 * frames. setProgress redraws the arc.
 */
package com.pingan.aiinterview.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.views.cameraview.impl.PreviewCallback;
import com.pingan.aiinterview.views.cameraview.surfaceview.CameraSurfaceView;

/**
 * 人脸检测组件
 *
 */
public class FaceDetectView extends FrameLayout implements PreviewCallback {

    /**
     * Radius in pixels of the clip circle and of the rings. When attributes are given and the
     * radius is missing it is 50; with no attributes it stays 0.
     */
    private float mRadius;              //圆的半径
    private float mBorderWidth;         //画笔宽度
    private int mBorderColor;           //画笔颜色
    private Paint mPaint;               //画笔
    private Path mPath;
    private Context mContext;

    private RectF mRectF;
    private int progress = 0;

    private PreviewFrameDataListener previewFrameDataListener;

    private CameraSurfaceView mCameraSurfaceView;

    private int mPreviewCount=0;

    public FaceDetectView(@NonNull Context context) {
        this(context, null);
    }

    public FaceDetectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceDetectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes, radius, border width and border colour all keep their zero defaults,
        // so setRadius and the setters must be called before the first draw.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleFrameLayout);
            // 属性顺序: 半径、边框宽度、边框颜色、进度
            mRadius = ta.getDimension(0, 50);
            mBorderWidth = ta.getDimension(1, 5);
            mBorderColor = ta.getColor(2, Color.WHITE);
            progress = ta.getInteger(3, 0);
            ta.recycle();
        }
        // init runs after the attributes are read because initPaint copies mBorderWidth and
        // mBorderColor into the paint.
        init();
    }

    private void init() {
        mContext = getContext();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setStrokeWidth(mBorderWidth);// 设置画笔的宽度
        mPaint.setColor(mBorderColor);//设置画笔的颜色
        mPaint.setStyle(Paint.Style.STROKE);//设置画笔的类型
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle path is built once, from the size at the first draw, and then cached; later
        // changes to size or radius do not rebuild it.
        if (mPath == null) {
            mPath = new Path();
            mPath.addCircle(getWidth() / 2, getHeight() / 2, mRadius, Path.Direction.CCW);
        }
        canvas.clipPath(mPath, Region.Op.REPLACE);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The save/restore pair brackets the children's drawing and the border, so canvas changes
        // made here do not carry over to later drawing.
        canvas.save();
        super.dispatchDraw(canvas);
        //绘制圆形边框
        drawBorder(canvas);
        canvas.restore();
    }

    private void drawBorder(Canvas canvas) {
        // The colour is reset on every draw because this method leaves the paint black at its end.
        mPaint.setColor(mBorderColor);
        // The stroke is centred on the path, so insetting by half the width keeps the ring's outer
        // edge at mRadius: with radius 50 and width 5 the circle sits at 47.5 and the stroke
        // covers 45 to 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius - mBorderWidth / 2, mPaint);
        if (progress > 0) {
            if (mRectF == null) {
                // The arc rectangle is inset from the view bounds, not from mRadius, and is cached
                // on first use, so it lines up with the ring only when the view is 2 × mRadius
                // square.
                mRectF = new RectF(mBorderWidth / 2, mBorderWidth / 2, getWidth() - mBorderWidth / 2, getHeight() - mBorderWidth / 2);
            }
            // Progress is a percentage turned into degrees by integer division: 25 gives 90 and 33
            // gives 118. The arc starts at -90, the top, and sweeps clockwise.
            int sweepAngle = (progress * 360) / 100;
            mPaint.setColor(getContext().getResources().getColor(R.color.color_06fcd0));
            canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);
        }
        mPaint.setColor(getContext().getResources().getColor(R.color.black));
        // Inner dark ring just inside the first one: with radius 50 and width 5 it sits at 42.5
        // and covers 40 to 45.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (mRadius - (mBorderWidth * 3) / 2), mPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void onPause() {
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.stopPreview();
        }
    }

    public void onResume() {
        if (mCameraSurfaceView == null) {
            initPreView();
        }
        if (mCameraSurfaceView != null && mCameraSurfaceView.cameraIsCanUse()) {
            mCameraSurfaceView.openCamera();
            mCameraSurfaceView.startPreview();
        }
    }

    public void onDestroy() {
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.release();
        }
    }

    private void initPreView() {
        mCameraSurfaceView = new CameraSurfaceView(mContext);
        // The preview is 2 × radius wide and a third taller, so radius 150 gives 300 × 400,
        // centred. The circular clip shows only its middle.
        int sizeViewSize = (int) (mRadius * 2);
        LayoutParams layoutParams = new LayoutParams(sizeViewSize, sizeViewSize * 4 / 3);
        layoutParams.gravity = Gravity.CENTER;
        mCameraSurfaceView.initPreview(this, layoutParams);
        mCameraSurfaceView.setPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] frameData) {
        // The counter counts every frame. Frames 1 to 15 are dropped, so the listener first sees
        // frameCount 16.
        mPreviewCount++;
        if (mPreviewCount>15&&previewFrameDataListener != null) {
            previewFrameDataListener.onReceivePreviewFrameData(mPreviewCount, frameData,
                    mCameraSurfaceView.getCameraMode(),
                    mCameraSurfaceView.getCameraOri(),
                    mCameraSurfaceView.getCameraWidth(),
                    mCameraSurfaceView.getCameraHeight());
        }
    }

    /**
     * This changes only the paint: it does not redraw, and it does not resize the cached arc
     * rectangle.
     */
    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setStrokeWidth(mBorderWidth);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        mPaint.setColor(mBorderColor);
    }

    /**
     * The radius is read on the next draw, but the cached clip path keeps the old one once it has
     * been built.
     */
    public void setRadius(float radius) {
        this.mRadius = radius;
    }


    public PreviewFrameDataListener getPreviewFrameDataListener() {
        return previewFrameDataListener;
    }

    public void setPreviewFrameDataListener(PreviewFrameDataListener previewFrameDataListener) {
        this.previewFrameDataListener = previewFrameDataListener;
    }

    /**
     * Receives each forwarded frame with the surface view's camera mode, orientation and preview
     * size as they are at that moment.
     */
    public interface PreviewFrameDataListener {
        void onReceivePreviewFrameData(int frameCount, byte[] previewFrameData, int cameraMode, int cameraOri, int previewWidth, int previewHeight);
    }
}
