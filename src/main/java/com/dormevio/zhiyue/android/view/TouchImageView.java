package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture fitted to the view that zooms with a pinch or a double tap and is dragged while
 * zoomed. A single tap is a click. The listener hears when the picture becomes zoomed and when it
 * is back to its fitted size.
 */
public class TouchImageView extends ImageView {

	public interface CheckZoomListener {
		void checkZoom(Boolean isZoomed);
	}

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix matrix = new Matrix();
	/** The zoom over the fitted size; 1 is not zoomed. */
	private float scale = 1f;
	private CheckZoomListener checkZoomListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view draws through the matrix only under MATRIX, so fit and zoomTo would have no
		// effect without it.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap window has passed, so a double tap never also
				// clicks.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles: a zoomed picture goes back to its fitted size, a fitted
				// one goes to 2x about the tapped point.
				zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Only a zoomed picture pans. The distances are the last move reversed, so
				// negating them makes the picture follow the finger.
				if (scale > 1f) {
					matrix.postTranslate(-distanceX, -distanceY);
					keepInView();
				}
				return true;
			}
		});
	}

	public void setCheckZoomListener(CheckZoomListener listener) {
		this.checkZoomListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Centres the whole picture in the view, not zoomed. */
	private void fit() {
		Drawable drawable = getDrawable();
		// There is nothing to fit before layout gives a width, or for a drawable with no intrinsic
		// size, such as a plain colour.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
		// Resetting to 1 also tells the listener, if the picture was zoomed, that it no longer is.
		setScale(1f);
	}

	/** Zooms about the point to the given zoom, kept between the fitted size and MAX_SCALE. */
	private void zoomTo(float target, float x, float y) {
		if (getDrawable() == null) {
			return;
		}
		// Clamped to 1..4. The matrix is scaled by the ratio to the current zoom, so going from 2
		// to 3 scales it by 1.5.
		target = Math.max(1f, Math.min(MAX_SCALE, target));
		matrix.postScale(target / scale, target / scale, x, y);
		keepInView();
		setScale(target);
	}

	private void setScale(float newScale) {
		boolean wasZoomed = scale > 1f;
		scale = newScale;
		// The listener hears only a crossing between zoomed and not zoomed, not every step of a
		// pinch.
		if (wasZoomed != scale > 1f && checkZoomListener != null) {
			checkZoomListener.checkZoom(scale > 1f);
		}
	}

	/** Centres a side of the picture smaller than the view and leaves no gap beside a larger one. */
	private void keepInView() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		// Narrower than the view: centre it. With view 100, left 10 and right 70, the shift is
		// (100 - 60) / 2 - 10 = 10, giving 20..80.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
