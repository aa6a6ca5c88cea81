/*
 * Draws a ring in two parts: a full background circle inset by 10 dp, then an arc that starts at
 * startProgress and sweeps progress degrees. Colors, stroke width, cap and overflow highlighting
 * come from XML attributes or from setters that redraw the view. The Paint is built once by
 * initPaint, so any value it reads must be set before it runs.
 */
package com.galtenex.uastaptokenent.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galtenex.uastaptokenent.R;

import strings.StringLookup;

import styles.StyleAttributes;

@SuppressLint("DrawAllocation")
public class CircleProgressBar extends View {
	public Paint paint;
	/**
	 * Start angle in degrees for drawArc, where 0 is the 3 o'clock position and angles grow
	 * clockwise.
	 */
	public float startProgress = 0;
	/**
	 * Sweep angle in degrees, not a fraction: 360 fills the ring.
	 */
	public float progress = 0;
	// 圈的宽度
	public float progressWidth = 4;
	// 圈的颜色
	public int progressColor = 0xFF78181D;
	// 圈的背景颜色
	public int progressBackgroudColor = 0xFFD1C9C9;

	/**
	 * When true, a sweep above 300 degrees switches the arc to the looked-up overflow color.
	 */
	public boolean highlightOverflow = false;
	// 圈的结尾是否用Cap.ROUND
	public boolean roundCap = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Returning false means the ring handles no touch, so touches are left for the parent.
		return false;
	}

	public CircleProgressBar(Context context){
		super(context);
		initPaint();
	}

	public CircleProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleAttributes.CircleProgress);
		progressWidth = mTypedArray.getDimension(R.styleable.CircleProgress_progressWidth, progressWidth);
		progress = mTypedArray.getFloat(R.styleable.CircleProgress_progress, progress);
		progressBackgroudColor = mTypedArray.getColor(R.styleable.CircleProgress_progressBackgroundColor, progressBackgroudColor);
		progressColor = mTypedArray.getColor(R.styleable.CircleProgress_progressColor, progressColor);
		startProgress = mTypedArray.getFloat(R.styleable.CircleProgress_startProgress, startProgress);
		highlightOverflow = mTypedArray.getBoolean(R.styleable.CircleProgress_highlightOverflow, highlightOverflow);
		roundCap = mTypedArray.getBoolean(R.styleable.CircleProgress_roundCap, roundCap);
		mTypedArray.recycle();
		// initPaint runs after the attributes are read, so the XML stroke width and round cap
		// reach the Paint.
		initPaint();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public final void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(progressWidth);
		// roundCap is read only here, so changing it after construction leaves the cap unchanged.
		if(roundCap){
			paint.setStrokeCap(Paint.Cap.ROUND);
		}
	}

	@Override
	public void onDraw(Canvas canvas){
		float width = getWidth();
		float height = getHeight();
		RectF oval = new RectF();
		// 10 dp rounded to whole pixels; at density 2.75 that is 27.5 + 0.5 = 28 px on each side.
		int mPadding = (int)(10 * getContext().getResources().getDisplayMetrics().density + 0.5f);
		// 最左边
		oval.left = (mPadding);
		// 最上边
		oval.top = (mPadding);
		// 最右边
		oval.right = width - mPadding;
		oval.bottom = height - mPadding;
		paint.setColor(progressBackgroudColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		if(highlightOverflow && progress > 300){
			String overflowColor = StringLookup.get(931);
			paint.setColor(Color.parseColor(overflowColor));
			// If the overflow color equals the normal color, red is used so the overflow still
			// shows.
			if(progressColor == Color.parseColor(overflowColor)){
				paint.setColor(Color.RED);
			}
		}
		else{
			paint.setColor(progressColor);
		}
		canvas.drawArc(oval, startProgress, progress, false, paint);
		super.onDraw(canvas);
	}

	/**
	 * 设置进度
	 *
	 * @param progress
	 *            进度,扫过的角度
	 */
	public void setProgress(float progress){
		this.progress = progress;
		invalidate();
	}

	public void setProgressBackgroudColor(int progressBackgroudColor){
		this.progressBackgroudColor = progressBackgroudColor;
		invalidate();
	}

	/**
	 * 设置环的颜色
	 */
	public void setProgressColor(int progressColor){
		this.progressColor = progressColor;
		invalidate();
	}

	/**
	 * 设置环的宽度
	 */
	public void setProgressWidth(float progressWidth){
		this.progressWidth = progressWidth;
		// Width is the only value also pushed into the Paint, because onDraw sets the color on
		// every draw but never the stroke width.
		paint.setStrokeWidth(progressWidth);
		invalidate();
	}

	/**
	 * 设置初始的时候的角度
	 */
	public void setStartProgress(float startProgress){
		this.startProgress = startProgress;
		invalidate();
	}

}
