/*
 * Bottom-anchored, full-width action sheet that grants or revokes a room member's control flag
 * through a network request. setRoomMemberBean must be called after the dialog is created, because
 * it writes to tv_set, which is bound in onCreate. It also supplies the member, id and scid that
 * the requests use. Revoking asks for confirmation through a UIDialog first, while granting runs
 * at once. On success each request updates the bean's iscontrol, so a later call to
 * setRoomMemberBean offers the opposite action.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import tv.garvoza.base.view.UIDialog;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.net.CancelManagerRequset;
import tv.garvoza.play.net.SetManagerRequset;

public class SetManagerDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private LinearLayout layout_set;
	private TextView tv_set;
	private TextView tv_cancel;
	private RoomMemberBean roomMemberBean;
	private long memberid;
	private String scid;
	public SetManagerDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores context, which the confirmation dialog needs.
	 */
	public SetManagerDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected SetManagerDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog_manager);
		initWindow();
		setCanceledOnTouchOutside(true);
		initView();
		initdata();
	}
	
	private void initView(){
		tv_set = (TextView) findViewById(R.id.tv_set);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		layout_set = (LinearLayout) findViewById(R.id.layout_set);
		
	}
	private void initdata(){
		layout_set.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
	private void initWindow(){
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is set to the full display width, and the gravity set above pins the window to the
		// bottom edge.
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}
	
	public void setRoomMemberBean(RoomMemberBean roomMemberBean,long memberid,String scid){
		this.roomMemberBean=roomMemberBean;
		this.memberid=memberid;
		this.scid=scid;
		// A flag of 1 means the member already has control, so the action offered is revoking.
		if (roomMemberBean.getIscontrol()==1) {
			tv_set.setText("取消场控权限");
		}else {
			tv_set.setText("设为场控");
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout_set){
			// Granting dismisses right away and the toast arrives later from the request callback.
			// Revoking keeps this sheet open until the confirmation is answered.
			if(roomMemberBean.getIscontrol()==1){
				showHintDialog();
			}else {
				setManager();
				dismiss();
			}
		}else if(v.getId() == R.id.tv_cancel){
			dismiss();
		}
	}
	 private void setManager(){
		 new SetManagerRequset(){

				@Override
				public void onFinish(boolean isSuccess, String msg, Map<Long, Integer> data) {
					super.onFinish(isSuccess, msg, data);
					// The toast shows msg whether or not the request succeeded; only success
					// changes the local flag.
					if(isSuccess){
						roomMemberBean.setIscontrol(1);
					}
					Toast.makeText(SetManagerDialog.this.getContext(), msg, Toast.LENGTH_SHORT).show();
				}
		}.start(memberid+"", scid);
	 }
	 
	 private void cancelManager(){
		 new CancelManagerRequset(){

				@Override
				public void onFinish(boolean isSuccess, String msg, String data) {
					super.onFinish(isSuccess, msg, data);
					if(isSuccess){
						roomMemberBean.setIscontrol(0);
					}
					Toast.makeText(SetManagerDialog.this.getContext(), msg, Toast.LENGTH_SHORT).show();
				}
		}.start(memberid+"", scid);
	 }
	 
	 private void showHintDialog() {
			UIDialog uiDialog = new UIDialog(context,R.style.tips_dialog_trans) {
				@Override
				public void setOKClickListener() {
					// OK closes this sheet, sends the revoke request, then closes the
					// confirmation. Cancel closes only the confirmation and leaves this sheet
					// open.
					SetManagerDialog.this.dismiss();
					cancelManager();
					dismiss();
				}

				@Override
				public void setCancleClickListener() {
					dismiss();
				}
			};
			uiDialog.show();
			uiDialog.setTitle("是否取消TA的场控权限");
		}
}
