/*
 * Draws a fixed-width vertical strip filled with a diagonal five-stop gradient. The palette is
 * picked from userType, which comes from the two-argument constructor and is 1 when the view is
 * inflated from XML. onMeasure fixes the size, onSizeChanged builds the shader from that size, and
 * onDraw paints only when a shader was set, so a userType outside 21 to 50 leaves the view blank.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import tv.garvoza.base.util.UIUtils;

public class RightFlashView extends View{
	private int[] Forty = new int[]{0x00EEECFF,0x33EEECFF,0x99EEECFF,0x33EEECFF,0x00EEECFF};
	private int[] Thirty = new int[]{0x00FFEBEA,0x33FFEBEA,0x99FFEBEA,0x33FFEBEA,0x00FFEBEA};
	private int[] Twenty = new int[]{0x00EEECFF,0x33EEECFF,0x99EEECFF,0x33EEECFF,0x00EEECFF};
	/**
	 * Stop positions shared by all three palettes. With CLAMP, the first color fills the line
	 * before 0.2 and the last color fills it after 0.8.
	 */
	private float[] distribution = new float[]{0.2f, 0.35f, 0.5f, 0.65f, 0.8f};
	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private LinearGradient mLinearGradient;
	private int userType = 1;
	
	
	public RightFlashView(Context context,int userType) {
		super(context);
		this.userType = userType;
		mPaint = new Paint();
	}

	public RightFlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is always 100dp converted to pixels, whatever the parent offers, while height is
		// taken from the spec as given.
		mWidth = UIUtils.dip2px(getContext(), 100f);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Ranges are inclusive: 21–30 picks Twenty, 31–40 picks Thirty and 41–50 picks Forty, so
		// userType 35 gives Thirty. Each gradient line runs from the top-left corner to 10px short
		// of the bottom-right.
		if (userType>=21&&userType<=30) {
			mLinearGradient = new LinearGradient(0, 0, mWidth-10, mHeight-10, Twenty, distribution,
					Shader.TileMode.CLAMP);
		}else if (userType>=31&&userType<=40) {
			mLinearGradient = new LinearGradient(0, 0, mWidth-10, mHeight-10, Thirty, distribution,
					Shader.TileMode.CLAMP);
		}else if (userType>=41&&userType<=50) {
			mLinearGradient = new LinearGradient(0, 0, mWidth-10, mHeight-10, Forty, distribution,
					Shader.TileMode.CLAMP);
		}
		
		
		if (mLinearGradient != null) {
			mPaint.setShader(mLinearGradient);
		}else{
			mPaint.setShader(null);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaint != null && mPaint.getShader()!=null) {
			canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
		}
	}

}
