/*
 * An ImageView that keeps its whole transform in one Matrix. Each new image or size change resets
 * the matrix to fit and centre the image, and that fitted scale is the zoom floor. Pinch zoom is
 * capped at four times the fitted scale, and a double tap toggles between the fitted scale and
 * twice it. A drag pans the image only when it overflows the view. After each change, checkBounds
 * moves the image so it is centred along a smaller axis and leaves no empty edge along a larger
 * one, before the matrix is applied.
 */
package com.zenvarix.expre.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先居中完整显示，双指缩放（最多放大4倍），放大后可拖动，双击在原始大小与2倍之间切换
 */
public class ZoomImageView extends ImageView {
    /**
     * Upper zoom limit, as a multiple of initScale rather than of the image's own pixel size.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * The double-tap zoom, also a multiple of initScale.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The single source of the image transform; every gesture changes it with post operations and
     * then calls setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reusable buffer for Matrix.getValues, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    /**
     * 居中完整显示时的缩放比例
     */
    private float initScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Focal point of the previous touch event, the average of all pointers, used to compute each
     * drag step.
     */
    private float lastX, lastY;
    /**
     * Pointer count at the previous event; when it changes, lastX and lastY are reset so the image
     * does not jump.
     */
    private int lastPointerCount;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the superclass directly so that the image matrix is used for drawing.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return true;
                }
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the factor so the result lands exactly on a limit. With initScale 0.5,
                // scale 1.8 and factor 1.5, the product 2.7 is over 2.0, so the factor becomes 2.0
                // / 1.8 ≈ 1.11 and the scale ends at 2.0.
                if (scale * factor > MAX_SCALE * initScale) {
                    factor = MAX_SCALE * initScale / scale;
                } else if (scale * factor < initScale) {
                    factor = initScale / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getDrawable() == null) {
                    return true;
                }
                // Below twice the fitted scale the image zooms to exactly twice it; at or above
                // that, even after pinching to 3×, it returns to the fitted scale. The zoom is
                // centred on the tap point, then checkBounds corrects the position.
                float target = getScale() < initScale * DOUBLE_TAP_SCALE ? initScale * DOUBLE_TAP_SCALE : initScale;
                float factor = target / getScale();
                matrix.postScale(factor, factor, e.getX(), e.getY());
                checkBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each way of setting an image refits it, discarding any zoom or pan from the previous
        // image.
        fitCenter();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitCenter();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size refits the image, so rotation or a layout change also resets the zoom.
        fitCenter();
    }

    /**
     * 图片按比例缩放到控件内并居中
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and drawables such as colors have no intrinsic size, so
        // nothing is fitted; onSizeChanged fits the image later.
        if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The smaller ratio fits the whole image. For a 1080×1920 view and a 2160×1080 image,
        // min(0.5, 1.78) is 0.5, which gives 1080×540, moved down by (1920 − 540) / 2 = 690.
        initScale = Math.min(width * 1f / dw, height * 1f / dh);
        matrix.reset();
        matrix.postScale(initScale, initScale);
        matrix.postTranslate((width - dw * initScale) / 2f, (height - dh * initScale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * The matrix is built only from uniform scaling and translation, so MSCALE_X alone gives the
     * current zoom.
     */
    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's own bounds through the matrix, which gives where the image sits
            // in view coordinates. With no drawable the rectangle stays empty.
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 图片小于控件时居中，大于控件时边缘不留白
     */
    private void checkBounds() {
        RectF rect = getImageRect();
        int width = getWidth();
        int height = getHeight();
        float dx = 0, dy = 0;
        // Each axis is handled alone. With width 1080: an image 800 wide is centred; an image 2000
        // wide with left at 50 moves by −50; one whose right edge sits at 1000 moves by +80.
        if (rect.width() <= width) {
            dx = width / 2f - rect.centerX();
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = height / 2f - rect.centerY();
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event; the gesture detector handles double taps and the scale
        // detector handles pinches, while the code below handles dragging.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        // 多指时取各触点的中心
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger goes down or up, the averaged point moves suddenly, so the reference is
        // reset and that change is not treated as a drag.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Pinching also moves the averaged point, so no pan happens while a scale gesture
                // is in progress.
                if (!scaleDetector.isInProgress()) {
                    RectF rect = getImageRect();
                    // A drag pans only when the image is larger than the view on at least one
                    // axis; checkBounds then undoes motion on any axis that fits.
                    if (rect.width() > getWidth() || rect.height() > getHeight()) {
                        matrix.postTranslate(x - lastX, y - lastY);
                        checkBounds();
                        setImageMatrix(matrix);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the first event of the next gesture start a new
                // reference point.
                lastPointerCount = 0;
                break;
        }
        // Every event is consumed once an image is set, so a parent cannot take the gesture, and
        // the view's own click handling is skipped.
        return true;
    }
}
