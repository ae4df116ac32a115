/*
 * Draws the image view's drawable as a circle inscribed in the padded content area, filled from a
 * bitmap shader scaled center-crop style. onDraw rebuilds the shader only when the drawable or the
 * content size differs from the cached ones, and reuses it otherwise. getBitmap first renders any
 * non-bitmap drawable into a bitmap.
 */
package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在内切圆中
 */
public class CircleImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	// 当前着色器对应的图片和尺寸，任何一个变化都重建着色器
	private Drawable shaderDrawable;
	private int shaderWidth, shaderHeight;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without a drawable, or when padding leaves no space; returning early
		// also keeps getBitmap from being asked for a zero-size bitmap.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		if (drawable != shaderDrawable || width != shaderWidth || height != shaderHeight) {
			Bitmap bitmap = getBitmap(drawable, width, height);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			// The larger ratio makes the image cover the whole area. A 200x100 bitmap in a 100x100
			// area scales by max(0.5, 1.0) = 1.0, and the translate then shifts it left by (100 -
			// 200) / 2 = -50 to center it.
			float scale = Math.max((float) width / bitmap.getWidth(),
					(float) height / bitmap.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2,
					getPaddingTop() + (height - bitmap.getHeight() * scale) / 2);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
			shaderDrawable = drawable;
			shaderWidth = width;
			shaderHeight = height;
		}
		// The radius is half the shorter side, so a non-square area shows a centered circle with
		// margins on the longer axis.
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, paint);
	}

	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// 非位图（如颜色）按控件大小画成位图
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
