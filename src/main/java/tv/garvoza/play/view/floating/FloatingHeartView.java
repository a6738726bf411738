/*
 * Floats heart and gift images up from the bottom of this RelativeLayout. Each image is added as a
 * child and fades and scales in over 800 ms. At the same time a BezierEvaluator path moves it for
 * 3000 ms from its start point to a random x on the top edge, and the child is removed when the
 * animation ends. Live favors feed the static counter cacheNumber: each call adds one, and each
 * finished heart takes one off and starts the next, which paces a burst. Gift favors post 100
 * images from a background thread, 30 ms apart, through mHandler. A new heart starts only while
 * fewer than 100 children are shown.
 */
package tv.garvoza.play.view.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Random;

import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.util.FloatGiftUtil;

public class FloatingHeartView extends RelativeLayout {
	private String TAG = getClass().getName();

	/**
	 * Cap on the queued count. saveCahce still runs when cacheNumber equals 50000 and raises it to
	 * 50001, then skips every later call.
	 */
	private static final int MaxCacheNumber = 50000;
	/**
	 * Used both as the limit on visible children and as the number of images in one gift burst.
	 */
	private static final int NormalNumber = 100;
	/**
	 * Static, so every instance shares one queue. It is set to -1 when a view leaves its window.
	 */
	private static int cacheNumber = 0;
	
	private Random random;
	private FloatsUtil floatsUtils;
	/**
	 * The callback returns false and handles no messages; only posted runnables run, on the looper
	 * of the thread that built the view.
	 */
	private Handler mHandler;

	/**
	 * Set in onMeasure, so it is 0 until the first measure pass.
	 */
	private int mWidth;
	private int mHeight;
	private int mHeartSize;
	private Interpolator[] interpolators;
	private LayoutParams mLayoutParams;
	private boolean isBlock;

	public FloatingHeartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		random = new Random();
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		initView(context);
	}

	public FloatingHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		random = new Random();
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		initView(context);
	}

	public FloatingHeartView(Context context) {
		super(context);
		random = new Random();
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		initView(context);
	}
	
	private void initView(Context context) {
		interpolators = new Interpolator[4];
		interpolators[0] = new LinearInterpolator();
		interpolators[1] = new AccelerateInterpolator();
		interpolators[2] = new DecelerateInterpolator();
		interpolators[3] = new AccelerateDecelerateInterpolator();

		floatsUtils = new FloatsUtil(context);
		// Width and height of each heart child, 35 dp converted to pixels.
		mHeartSize = UIUtils.dip2px(context, 35);
		mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mLayoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}

	/** 获取要显示的图片 */
	private Drawable getHeartDrawable() {
		// Picks one of ten drawables, index 0 to 9, at random for each heart.
		return floatsUtils.getFloats(random.nextInt(10));
	}

	public void blockFavor(boolean isBlock) {
		this.isBlock = isBlock;
	}

	/**
	 * Adds one to the queue and may start a heart, unless blockFavor(true) was called.
	 */
	public void addFavorForLive() {
		if (!isBlock)
			saveCahce(true);
	}

	public void addFavorForGift(GiftBean bean) {
		if (cacheNumber >= 0 && getChildCount() < NormalNumber) {
			final FloatGiftUtil floatGiftUtil = new FloatGiftUtil(getContext(), bean);
			// The loop sleeps 30 ms before each post, so a full burst takes about 3 s. Views are
			// only touched inside the runnables posted to mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < NormalNumber; i++) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// When getPicture returns null, that step of the burst adds
								// nothing.
								Bitmap drawable = floatGiftUtil.getPicture();
								if (drawable != null) {
									WeakReference<Bitmap> weakDrawable = new WeakReference<Bitmap>(drawable);
									saveCahce(true, weakDrawable.get());
								}
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Starts a heart at the given point without touching the queue count.
	 */
	public void addFavorForXY(float x, float y) {
		if (getChildCount() < NormalNumber)
			startAnim(getDefaultImage(getLayoutParams(x, y)), x, y);
	}

	/** 执行动画 */
	private void saveCahce(boolean isadd, Bitmap loadedImage) {
		if (cacheNumber <= MaxCacheNumber) {
			if (isadd)
				cacheNumber++;
			if (cacheNumber >= 0 && getChildCount() < NormalNumber) {
				// The start point is 45 dp in from the right edge and one heart height above the
				// bottom. For example, with a width of 1080 px at density 3, x = 1080 - 135 = 945.
				float x = mWidth - UIUtils.dip2px(getContext(), 45);
				float y = mHeight - mHeartSize;
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageDrawable(getHeartDrawable());
				imageView.setImageBitmap(loadedImage);
				imageView.setLayoutParams(getLayoutParams(x, y));
				startAnim(imageView, x, y);
			}
		}
	}
	
	/** 执行动画 */
	private void saveCahce(boolean isadd) {
		if (cacheNumber <= MaxCacheNumber) {
			if (isadd)
				cacheNumber++;
			if (cacheNumber >= 0 && getChildCount() < NormalNumber) {
				float x = mWidth - UIUtils.dip2px(getContext(), 45);
				float y = mHeight - mHeartSize;
				startAnim(getDefaultImage(getLayoutParams(x, y)), x, y);
			}
		}
	}

	/** 执行动画 */
	private void saveCahce(boolean isadd , float x , float y) {
		if (cacheNumber <= MaxCacheNumber) {
			if (isadd)
				cacheNumber++;
			if (cacheNumber >= 0 && getChildCount() < NormalNumber)
				startAnim(getDefaultImage(getLayoutParams(x, y)), x, y);
		}
	}

	private void startAnim(ImageView imageView , float x, float y) {
		// Before the first measure mWidth is 0, so x is -45 dp and no child is added.
		if (x < 0 || y < 0)
			return;
		// The child is added before the animation starts; AnimEndListener removes it again.
		addView(imageView);
		Animator set = getAnimator(imageView , x , y);
		set.addListener(new AnimEndListener(imageView));
		set.start();
	}

	private LayoutParams getLayoutParams(float x, float y) {
		LayoutParams lp = new LayoutParams(mHeartSize, mHeartSize);
		lp.setMargins((int) x, (int) y, 0, 0);
		return lp;
	}

	private ImageView getDefaultImage(LayoutParams lp) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageDrawable(getHeartDrawable());
		imageView.setLayoutParams(lp);
		return imageView;
	}

	/** 为每一个爱心产生不同的动画 */
	private Animator getAnimator(View target, float x, float y) {
		AnimatorSet finnalSet = new AnimatorSet();
		AnimatorSet enterAnimator = getEnterAnimator(target);
		Animator bezierValueAnimator = getBezierValueAnimator(target , x , y);
		// The 800 ms enter set and the 3000 ms path run in parallel, so the whole set ends after
		// 3000 ms.
		finnalSet.playTogether(enterAnimator, bezierValueAnimator);
		finnalSet.setTarget(target);
		return finnalSet;
	}

	/** 动画：透明度、缩放 */
	private AnimatorSet getEnterAnimator(final View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA,0.1f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X,0.1f, 0.8f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y,0.1f, 0.8f);
		AnimatorSet enter = new AnimatorSet();
		enter.setDuration(800);
		enter.playTogether(alpha, scaleX, scaleY);
		enter.setTarget(target);
		return enter;
	}

	/** 使用贝塞尔曲线公式，指定4个点，从而实现上升阶段的动画 */
	private ValueAnimator getBezierValueAnimator(View target , float x , float y) {
		BezierEvaluator evaluator = new BezierEvaluator(getPointF((int)x, (int)y , 1 , 1), getPointF((int)x, (int)y , 1 , 2));
		int width = getWidth();
		// When the width is still 0, the end x is 0; otherwise it is random in [0, width).
		int desX = width;
		if (width > 0)
			desX = random.nextInt(width);
		// The path always ends on the top edge (y = 0).
		ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(x, y),new PointF(desX, 0));
		animator.addUpdateListener(new BezierListener(target));
		animator.setTarget(target);
		animator.setDuration(3000);
		return animator;
	}

	private PointF getPointF(int initialX, int initialY , int scaleX , int scaleY) {
		int min_pic_width = mWidth < initialX ? mWidth : initialX;
		int imin_pic_widtn = initialX < 105 ? 1 : initialX - 100;
		if (imin_pic_widtn >= min_pic_width)
			imin_pic_widtn += 5;
		if(initialY <= 0)
			initialY = 1;
		if(scaleY <= 0)
			scaleY = 1;
		// The control point x is random in [0, mWidth - 100). When mWidth is 100 px or less,
		// mWidth - 100 is used as it stands.
		int i_width = mWidth - 100;
		if(i_width > 0)
			i_width = random.nextInt(i_width);
		PointF pointf = new PointF();
		pointf.x = i_width;
		try {
			// With scaleY 1 the control point y is random anywhere above the start; with 2 it is
			// in the upper half. For example, a start y of 1800 gives [0, 1800) and [0, 900). If
			// the bound is 0, nextInt throws, and y stays 0.
			pointf.y = random.nextInt(initialY / scaleY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pointf;
	}

	/** 曲线实现 */
	private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
		private View target;
		public BezierListener(View target) {
			this.target = target;
		}
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			PointF pointF = (PointF) animation.getAnimatedValue();
			target.setX(pointF.x);
			target.setY(pointF.y);
			// Alpha falls from 1 to 0 as the path fraction goes from 0 to 1.
			target.setAlpha(1 - animation.getAnimatedFraction());
		}
	}

	/** 动画结束 */
	private class AnimEndListener extends AnimatorListenerAdapter {
		private View target;
		public AnimEndListener(View target) {
			this.target = target;
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// The child is removed first, which frees a slot under the 100-child limit before the
			// next heart starts.
			removeView(target);
			// Each finished heart lowers the queue and at once starts the next one while the count
			// is still above 0. For example, 3 becomes 2 and a new heart starts. At 0 or -1 the chain
			// stops.
			if (cacheNumber > 0) {
				cacheNumber--;
				if (cacheNumber > 0)
					saveCahce(false);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeAllViews();
		// Setting -1 stops the chain, since AnimEndListener acts only when the count is above 0.
		// removeCallbacksAndMessages drops gift runnables that are already queued.
		cacheNumber = -1;
		mHandler.removeCallbacksAndMessages(null);
	}
}
