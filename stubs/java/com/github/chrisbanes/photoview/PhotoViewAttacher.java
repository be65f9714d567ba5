/* Stand-in for the PhotoView library (com.github.chrisbanes.photoview): only the members this app calls. */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable (1x to 3x): pinch, double tap to toggle 2x, drag to pan while zoomed.
 * A single tap goes to the OnPhotoTapListener, or else to the view's click listener. The newest
 * attacher of a view takes its touches.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView view;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /** The drawable's matrix under the view's own scale type, taken when zooming starts. */
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    /** The scale type to restore at 1x; null while not zoomed. */
    private ImageView.ScaleType restoreType;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (restoreType != null) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((scale > 1f ? 1f : 2f) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    photoTapListener.onPhotoTap(view, e.getX() / view.getWidth(), e.getY() / view.getHeight());
                } else {
                    view.performClick();
                }
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (restoreType != null && v.getParent() != null) {
            // While zoomed, drags pan the picture instead of paging a parent ViewPager.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void zoomBy(float factor, float x, float y) {
        if (restoreType == null) {
            restoreType = view.getScaleType();
            base.set(view.getImageMatrix());
            view.setScaleType(ImageView.ScaleType.MATRIX);
        }
        factor = Math.max(1f / scale, Math.min(factor, 3f / scale));
        scale *= factor;
        zoom.postScale(factor, factor, x, y);
        if (scale <= 1.01f) {
            scale = 1f;
            zoom.reset();
            view.setScaleType(restoreType);
            restoreType = null;
            return;
        }
        apply();
    }

    private void apply() {
        Matrix m = new Matrix(base);
        m.postConcat(zoom);
        view.setImageMatrix(m);
    }
}
