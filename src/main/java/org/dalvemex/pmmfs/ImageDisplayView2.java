package org.dalvemex.pmmfs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap, scaled by totalScaleRatio about its own centre, with that centre shifted from
 * the centre of the viewing area by minus (totOffset_X, totOffset_Y). A one-finger drag pans it.
 */
public class ImageDisplayView2 extends View {

	/** Where the bitmap's centre now sits in the viewing area. */
	float bitmapCenterX, bitmapCenterY;
	float totalScaleRatio = 1.0f;
	float totOffset_X, totOffset_Y;

	private Bitmap mBitmap;
	private int displayWidth, displayHeight;
	private float lastTouchX, lastTouchY;

	public ImageDisplayView2(Context context) {
		super(context);
	}

	/**
	 * Takes the next frame. The first frame starts unmoved at the given scale ratio; later ones keep
	 * the pan and zoom the view has.
	 */
	public void setImageData(Bitmap image, float scaleRatio) {
		if (mBitmap == null) {
			totOffset_X = 0f;
			totOffset_Y = 0f;
			totalScaleRatio = scaleRatio;
		}
		mBitmap = image;
	}

	/** Sets the size of the viewing area that the image is laid out in. */
	public void newImage(int width, int height) {
		displayWidth = width;
		displayHeight = height;
		bitmapCenterX = width / 2f - totOffset_X;
		bitmapCenterY = height / 2f - totOffset_Y;
	}

	/** Moves the image by (offsetX, offsetY) pixels. */
	public void moveImagePublic(float offsetX, float offsetY) {
		totOffset_X -= offsetX;
		totOffset_Y -= offsetY;
		bitmapCenterX += offsetX;
		bitmapCenterY += offsetY;
	}

	/** Multiplies the scale by ratio, about the point (centerX, centerY) of the viewing area. */
	public void scaleImagePublic(float ratio, float centerX, float centerY) {
		totalScaleRatio *= ratio;
		moveImagePublic((1f - ratio) * (centerX - bitmapCenterX), (1f - ratio) * (centerY - bitmapCenterY));
	}

	/** Sets the scale to ratio, about the point (centerX, centerY) of the viewing area. */
	public void scaleImageFirst(float ratio, float centerX, float centerY) {
		scaleImagePublic(ratio / totalScaleRatio, centerX, centerY);
		totalScaleRatio = ratio;
	}

	public void redraw() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.save();
		canvas.translate(displayWidth / 2f - totOffset_X, displayHeight / 2f - totOffset_Y);
		canvas.scale(totalScaleRatio, totalScaleRatio);
		canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			moveImagePublic(event.getX() - lastTouchX, event.getY() - lastTouchY);
			redraw();
		}
		lastTouchX = event.getX();
		lastTouchY = event.getY();
		return true;
	}
}
