/*
 * Frame that stacks overlay views such as message dialogs. Adding any child except SendGiftsView
 * puts a dim background behind them, and any removal clears it. back() dismisses the topmost
 * child, and canBack and isEmpty let callers ask whether anything is still open.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.view.media.MessageDialog;

/**
 * 对话框容器
 *
 */

public class DialogContainerLayout extends FrameLayout {

	public DialogContainerLayout(Context context) {
		super(context);
	}
	public DialogContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DialogContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void showMessageDialog(MsgBean msgBean) {
		// The dialog removes itself from this frame when it closes, which also clears the
		// background.
		final MessageDialog dialog = new MessageDialog(getContext());
		dialog.setMsg(msgBean);
		dialog.setDialogListener(new BaseDialogView.DialogListener() {
			@Override
			public void onClose() {
				removeView(dialog);
			}
		});
		addView(dialog);
		dialog.show();
	}
	
	/**
	 * 是否能后退
	 */
	public boolean canBack(){
		return getChildCount() > 0;
	}
	/**
	 * Acts only on the last-added child. A BaseDialogView is dismissed through its own close path.
	 * An AnchorOnLiveDialog is removed with a 400 ms animation. For any other child it returns
	 * false and the child stays.
	 */
	public boolean back() {
		boolean result = false;
		if(canBack()){
			View childView = getChildAt(getChildCount() - 1);
			if(childView instanceof BaseDialogView){
				((BaseDialogView)childView).dismiss();
				result = true;
			}else if(childView instanceof AnchorOnLiveDialog){
				AnimUtil.removeView(this, childView, 400);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public void addView(View child) {
		super.addView(child);
		//SendGiftsView不设置背景
		if(!(child instanceof SendGiftsView)){
			setBackgroundResource(R.drawable.shape_bg_dialog);
		}
	}
	
	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		//SendGiftsView不设置背景
		if(!(child instanceof SendGiftsView)){
			setBackgroundResource(R.drawable.shape_bg_dialog);
		}
	}
	
	@Override
	public void removeView(View view) {
		super.removeView(view);
		// The background is cleared even when other children remain visible.
		setBackgroundResource(0);
	}
	
	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		setBackgroundResource(0);
	}
	
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		setBackgroundResource(0);
	}
	/**
	 * 遍历所有子view是否有显示来判断是否全空
	 */
	public boolean isEmpty(){
		boolean result = true;
		for(int i = 0; i < getChildCount(); i++){
			if(getChildAt(i).getVisibility() == View.VISIBLE){
				result = false;
				break;
			}
		}
		return result;
	}
}
