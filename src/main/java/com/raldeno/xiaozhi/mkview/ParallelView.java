/*
 * Draws a filled slanted parallelogram with optional centered text, and reports taps that land
 * inside the shape. The shape is a left triangle, a middle rectangle and a right triangle.
 * onMeasure derives the triangle width from the view height and the slant angle, and gives the
 * rectangle whatever width remains. onDraw and onSingleTapUp both read those fields, so drawing
 * and hit-testing follow the last measure pass. Colors and text come from XML attributes and can
 * be changed at runtime by resource id, and each change posts a redraw.
 */
package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.raldeno.xiaozhi.R;

/**
 * 平行四边形View
 */
public class ParallelView extends View implements
		GestureDetector.OnGestureListener {

	// 声明角度
	private int angle;
	// 定义所要填充的矩形高度
	private double rectangleHeight;
	// 定义所要填充的矩形宽度
	private double rectangleWidth;

	// 三角形的正切值
	private double tanValue;
	// 三角形的宽度
	private double triangleWidth;
	// 手势检测器
	private GestureDetector detector = null;

	/**
	 * 属性
	 */
	// 背景颜色
	private int color;
	// 文字颜色
	private int textColor;
	// 文字内容
	private String text;
	// 文字大小
	private int textSize;
	// Canvas
	private Canvas canvas;

	public ParallelView(Context context) {
		// Without attributes, angle, color and text keep the Java defaults 0, 0 and null. An angle
		// of 0 makes the tangent 0, so triangleWidth becomes infinite in onMeasure.
		super(context);
		detector = new GestureDetector(this);
	}

	public ParallelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAttrs(context, attrs);
		detector = new GestureDetector(this);
	}

	public ParallelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getAttrs(context, attrs);
		detector = new GestureDetector(this);
	}

	// 获取自定义属性
	private void getAttrs(Context context, AttributeSet attributes) {
		// Defaults are a 45 degree slant, black fill, white text and a 10 px text size. text stays
		// null when the attribute is absent. The TypedArray is recycled only after all reads.
		TypedArray typedArray = context.obtainStyledAttributes(attributes,
				R.styleable.ParallelAtt);
		angle = typedArray.getInt(R.styleable.ParallelAtt_p0Angle, 45);
		color = typedArray.getColor(R.styleable.ParallelAtt_p4Color,
				Color.BLACK);
		textColor = typedArray.getColor(R.styleable.ParallelAtt_p1TextColor,
				Color.WHITE);
		text = typedArray.getString(R.styleable.ParallelAtt_p2Text);
		textSize = typedArray.getDimensionPixelSize(R.styleable.ParallelAtt_p3TextSize,
				10);
		typedArray.recycle();
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获取View的高度
		int realHeight = MeasureSpec.getSize(heightMeasureSpec);
		// 获取View的宽度
		int realWidth = MeasureSpec.getSize(widthMeasureSpec);

		// Worked example: height 100, width 400 and angle 45 give tan 1, triangleWidth 100 and
		// rectangleWidth 200. The top edge then runs from x 100 to 400 and the bottom edge from 0
		// to 300. Steeper angles shrink the triangles toward zero width.
		rectangleHeight = realHeight;
		// 声明角度的弧度值
		double angles = Math.toRadians(angle);
		// 获取正切值
		tanValue = Math.tan(angles);
		// 获取三角形的宽度
		triangleWidth = realHeight / tanValue;

		// 获取矩形的宽度
		rectangleWidth = realWidth - 2 * triangleWidth;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		// 设置背景颜色
		setBackGroundColor();
		// 设置文字
		setColorText();
	}

	// 设置背景颜色
	private void setBackGroundColor() {
		// 实例化画笔
		Paint paint = new Paint();
		// 消除锯齿
		paint.setAntiAlias(true);
		// 设置颜色
		paint.setColor(color);
		// 实心填充
		paint.setStyle(Paint.Style.FILL);
		// 获取矩形的高度，三角形的宽度，矩形的宽度
		// 三个区域的大小
		String sHight = String.valueOf(rectangleHeight);
		// The double fields are narrowed to float through their decimal strings for the Path and
		// Canvas calls.
		String sTriangleWidth = String.valueOf(triangleWidth);
		String sRectangleWidth = String.valueOf(rectangleWidth);
		// 将String类型转换为float
		float floatHeight = Float.valueOf(sHight);
		float fTriangleWidth = Float.valueOf(sTriangleWidth);
		float fRectangleWidth = Float.valueOf(sRectangleWidth);

		// 画布左侧的三角形区
		Path pathLeft = new Path();
		// The left triangle runs from the bottom-left corner to the bottom and then the top of the
		// rectangle's left edge. Its hypotenuse is the left slanted side.
		pathLeft.moveTo(0, floatHeight); // 开始执笔点
		pathLeft.lineTo(fTriangleWidth, floatHeight); // 移动的第二点
		pathLeft.lineTo(fTriangleWidth, 0);// 移动的第三点
		pathLeft.close(); // 画笔封闭

		// 画布右侧的三角形区域
		Path pathRight = new Path();
		// The right triangle starts one pixel left of the rectangle's right edge, so the two fills
		// overlap by that pixel. Its top corner sits at x = 2*triangleWidth + rectangleWidth.
		pathRight.moveTo(fTriangleWidth + fRectangleWidth - 1, floatHeight);// 开始执笔点
		pathRight.lineTo(2 * fTriangleWidth + fRectangleWidth - 1, 0);// 移动到第二个点
		pathRight.lineTo(fTriangleWidth + fRectangleWidth - 1,
				0);// 移动到第三个点
		pathRight.close();// 执笔封闭

		//绘制图形
		canvas.drawPath(pathLeft, paint);
		// All three pieces use the same paint, so they read as one shape.
		canvas.drawRect(fTriangleWidth, 0, fTriangleWidth + fRectangleWidth,
				floatHeight, paint);
		canvas.drawPath(pathRight, paint);
		
	}

	
	// 设置文字
	public void setColorText() {
		// 获取矩形的高度，三角形的宽度，矩形的宽度
		// 三个区域的大小
		String sHight = String.valueOf(rectangleHeight);
		// The text is later centered on the rectangle. Its x is triangleWidth + rectangleWidth/2,
		// minus half the text bounds width, minus 2. Its baseline is height/2 plus half the bounds
		// height, minus 5. With the example above and text 40 px wide, x = 100 + 100 - 20 - 2 =
		// 178.
		String sTriangleWidth = String.valueOf(triangleWidth);
		String sRectangleWidth = String.valueOf(rectangleWidth);
		// 将String类型转换为float
		float floatHeight = Float.valueOf(sHight);
		float fTriangleWidth = Float.valueOf(sTriangleWidth);
		float fRectangleWidth = Float.valueOf(sRectangleWidth);
		
		// Without a text only the shape is drawn.
		if (text == null) {
			return;
		}
		//创建矩形
		Rect mBount = new Rect(); 
		//创建画笔
        Paint textPaint = new Paint();
        //字体大小
        textPaint.setTextSize(textSize);
        //设置颜色
        textPaint.setColor(textColor);
        //获取文字边界
        textPaint.getTextBounds(text,0,text.length(),mBount);
        //绘制文字
        canvas.drawText(text,
        		//x的偏移量
        		fRectangleWidth/2+fTriangleWidth-mBount.width()/2-2.0f,
        		//Y的偏移量
        		floatHeight/2+mBount.height()/2-5.0f
        		, textPaint);
        
	}

	// 背景更换颜色
	public void changeBackGroundColor(Integer backgroundColor) {
		// The argument is a color resource id, resolved through getResources().getColor. Null
		// keeps the current color, but a redraw is still posted.
		if (backgroundColor != null) {
			color = getResources().getColor(backgroundColor);
		}
		postInvalidate();
	}

	// 文字更换颜色
	public void changeTextColor(Integer textChangeColor) {
		if (textChangeColor != null) {
			textColor = getResources().getColor(textChangeColor);
		}

		// postInvalidate lets these setters be called from a non-UI thread.
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector. Returning true keeps the rest of the gesture coming to
		// this view, even though onDown returns false.
		detector.onTouchEvent(event);
		return true;
	}

	// 添加点击事件的代码--以下
	public interface ParalleClickView {
		public void ClickView();
	}

	private ParalleClickView paralleClickView = null;

	public void setClickView(ParalleClickView paralleClickView) {
		this.paralleClickView = paralleClickView;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	// 单击事件
	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		// 获取X坐标
		double xPosition = ev.getX();
		// 获取Y坐标
		double yPosition = ev.getY();

		// In the middle strip any y counts as a hit.
		if (xPosition > triangleWidth
				&& xPosition < triangleWidth + rectangleWidth) {
			if (paralleClickView != null) {
				paralleClickView.ClickView();
			}
		} else if (xPosition < triangleWidth) { // 点击左侧三角形的范围
			// 坐标曲线的：solidY=height-yPosition=x*tanValue
			if (yPosition > rectangleHeight - xPosition * tanValue) {
				// In the left triangle the tap must lie below the edge y = height - x*tan. With
				// height 100 and tan 1, a tap at x 50 counts only when y > 50.
				if (paralleClickView != null) {
					paralleClickView.ClickView();
				}
			}

		} else if (xPosition > triangleWidth + rectangleWidth) { // 点击右侧三角形的范围，三角形分割线的函数是：solidY=x*(-tanValue)+b
			// b=rectangleHeight+tanValue*(triangleWidth+rectangleWidth)
			double xlenth = xPosition - triangleWidth - rectangleWidth;
			// xlenth is how far the tap lies past the rectangle, and the tap must be above the
			// edge y = height - xlenth*tan. With the example, x 350 gives xlenth 50, so y must be
			// below 50.
			if (yPosition < rectangleHeight - xlenth * tanValue) {
				if (paralleClickView != null) {
					paralleClickView.ClickView();
				}
			}
		}
		// The tap is reported as consumed even when it misses the shape. A tap exactly on x =
		// triangleWidth or x = triangleWidth + rectangleWidth matches no branch.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	// -- 以上
}
