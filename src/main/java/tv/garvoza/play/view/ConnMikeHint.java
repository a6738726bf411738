/*
 * One-time hint bubble that bounces to draw attention. checkIsShow reads a per-type preference
 * flag that defaults to true and immediately stores false, so the hint appears at most once per
 * stored flag. If the flag was true, setAnim sets the text and runs an up-and-down bounce six
 * times. There is a one-second pause after the 2nd and 4th bounces, and then the view fades out.
 * The pause thread posts back through the context, which therefore has to be an Activity.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.base.listener.AnimatorListener;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.util.UserDefaults;
import tv.garvoza.play.R;

public class ConnMikeHint extends LinearLayout{
    /**
     * Any value other than 0 or 1 leaves isShow false, so nothing is shown.
     */
    int type = 0;//0->play 1->record
	Context mContext;
	int showNumber = 0;
	
	public ConnMikeHint(Context context) {
		super(context);
		initView(context);
	}
	public ConnMikeHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public ConnMikeHint(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context){
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.conn_mike_hite, this);
	}

	public ConnMikeHint setType(int type){
		this.type = type;
		return this;
	}
	
	public void checkIsShow() {
		// Resets the bounce counter so that each new showing starts from zero.
		showNumber = 0;
		boolean isShow = false;
		String hint = "";
		if(type == 0){
			isShow = UserDefaults.getInstance().getValue("video_player_mike_hint_is_show", true);
			if(isShow){
				UserDefaults.getInstance().setValue("video_player_mike_hint_is_show", false);
				hint = "快来和主播连线直播吧";
			}
		} else if (type == 1) {
			// The record layout swaps which arrow is visible.
			findViewById(R.id.arrow_one).setVisibility(View.GONE);
			findViewById(R.id.arrow_two).setVisibility(View.VISIBLE);
			isShow = UserDefaults.getInstance().getValue("record_mike_hint_is_show", true);
			if(isShow){
				UserDefaults.getInstance().setValue("record_mike_hint_is_show", false);
				hint = "想要和你连线的人出现在这里哦";
			}
		}
		
		if(isShow){
			setAnim(hint);
		}
	}


	private void setAnim(String hint){
		((TextView)findViewById(R.id.text)).setText(hint);
		setVisibility(View.VISIBLE);
		// A negative pixel offset, so the first half of the bounce moves the view up by 10dp.
		final int height = -UIUtils.dip2px(getContext(),10);
		//属性动画抖动效果
		AnimatorSet animSet = new AnimatorSet();
		ObjectAnimator moveUP1 = ObjectAnimator.ofFloat(this,"translationY",0f,height);
		moveUP1.setDuration(400);
		ObjectAnimator moveDown1 = ObjectAnimator.ofFloat(this,"translationY",height,0f);
		moveDown1.setDuration(400);		
		
		// Plays up then down, 800 ms per bounce.
		animSet.play(moveDown1).after(moveUP1);
		animSet.start();
		
		animSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				// Trace: ends 1, 3 and 5 restart at once, ends 2 and 4 wait 1 s first, and end 6
				// hides the view over 200 ms.
				showNumber ++;
				if(showNumber==2 || showNumber==4){
					new Thread(){
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							((Activity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									animation.start();
								}
							});
						};
					}.start();
				}else if(showNumber<6){
					animation.start();
				}else{
					AnimUtil.hideView(ConnMikeHint.this, true, 200);
				}
			}
		});
	}
}
