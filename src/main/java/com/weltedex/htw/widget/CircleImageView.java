/*
 * Lets ImageView draw into an offscreen bitmap the size of the view, then paints that bitmap
 * through a shader-filled circle, so only the centred inscribed circle shows. The bitmap, its
 * canvas and the shader are reused and rebuilt only when the size changes.
 */
package com.weltedex.htw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 ImageView 的方式画好后裁成内切圆
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;
	private Canvas mCanvas;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Nothing is drawn without a drawable or before layout has given a size.
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			// The shader samples mBitmap directly, so whatever is drawn into mCanvas afterwards is
			// what the circle shows.
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clearing removes the previous frame before the image is drawn again.
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		super.onDraw(mCanvas);
		// The radius is half the shorter side: 200×120 gives radius 60 centred at (100, 60).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
	}
}
