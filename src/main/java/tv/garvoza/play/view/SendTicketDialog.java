/*
 * Lets the viewer pick a ticket type and a count, then sends that many tickets in a request tied
 * to a live room. onCreate binds views, starts a spinner and loads the ticket list for giftId. The
 * first ticket with a positive sendmax becomes selected, and item clicks can switch the selection.
 * The input watcher enables the send control, and onClick validates the count before dismissing
 * and sending. setData must be called first because the send path reads liveBean and playInfoView,
 * and show and dismiss toggle the static RedUtil.isShow flag.
 */
package tv.garvoza.play.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.TicketAdapter;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.TicketBean;
import tv.garvoza.play.net.GetTicketListRequest;
import tv.garvoza.play.net.pay.SendRedRequest;
import tv.garvoza.play.util.RedUtil;

public class SendTicketDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private RecyclerView listview;
	private List<TicketBean> list = new ArrayList<TicketBean>();
	private TicketAdapter adapter;
	private EditText et_num;
	private TextView tv_last,tv_now,tv_send,tv_zhang;
	private TicketBean bean;
	private LiveBean liveBean;
	private PlayInfoView playInfoView;
	private long giftId;
	private ImageView iv_progress,iv_close;
	private ObjectAnimator rotate;
	
	public SendTicketDialog(Context context) {
		super(context);
	}

	/**
	 * The only constructor that stores context and giftId, which the toasts, the adapter and the
	 * list request rely on.
	 */
	public SendTicketDialog(Context context, int themeResId,long giftId) {
		super(context, themeResId);
		this.context = context;
		this.giftId = giftId;
	}

	protected SendTicketDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog_sendticket);
		findView();
		initData();
	}

	private void findView() {
		listview = (RecyclerView) findViewById(R.id.listview);
		et_num = (EditText) findViewById(R.id.et_num);
		tv_last = (TextView) findViewById(R.id.tv_last);
		tv_now = (TextView) findViewById(R.id.tv_now);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_zhang = (TextView) findViewById(R.id.tv_zhang);
		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		iv_close = (ImageView) findViewById(R.id.iv_close);
	}

	private void initData() {
		et_num.addTextChangedListener(new MyTextWatcher());
		listview.setLayoutManager(new LinearLayoutManager(context));
		adapter = new TicketAdapter(context, list);
		adapter.setOnItemClickListener(listview, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Tickets with no remaining count (sendmax 0 or less) cannot be selected by a
				// click.
				if (list.get(position).getSendmax()>0) {
					setTicketBean(list.get(position));
				}
			}

		});
		listview.setAdapter(adapter);
		setProgress();
		new GetTicketListRequest() {
			@Override
			public void onFinish(boolean isSuccess, String msg, List<TicketBean> ticketBeans) {
				// The spinner stops on both success and failure. rotate is non-null here because
				// setProgress ran before the request started.
				iv_progress.setVisibility(View.GONE);
				iv_progress.clearAnimation();
				rotate.cancel();
				if (isSuccess) {
					if (ticketBeans!=null && ticketBeans.size()>0) {
						et_num.setFocusable(true);
						et_num.setFocusableInTouchMode(true);
						et_num.requestFocus();
						list.addAll(ticketBeans);
						// Only the first ticket is auto-selected. If it has none left, the list is
						// just refreshed with nothing selected and bean stays null, so sending
						// does nothing until a click picks a ticket.
						if (ticketBeans.get(0).getSendmax()>0) {
							setTicketBean(ticketBeans.get(0));
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				}else {
					// On failure the dialog closes and the server message is toasted.
					dismiss();
					UIToast.show(context, msg);
				}
			}
		}.start(giftId+"");
		tv_send.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	public void setData(LiveBean liveBean,PlayInfoView playInfoView) {
		this.liveBean = liveBean;
		this.playInfoView = playInfoView;
	}

	/**
	 * Marks every entry whose type equals bean's type as selected and clears the rest. It also
	 * resets the typed count, so a count entered for another ticket is never carried over, and
	 * shows bean's remaining count in tv_last.
	 */
	private void setTicketBean(TicketBean bean) {
		if (list==null||list.size()==0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == bean.getType()) {
				list.get(i).setSelected(true);
			}else{
				list.get(i).setSelected(false);
			}
		}
		adapter.notifyDataSetChanged();
		this.bean = bean;
		tv_last.setText(String.format("%s%s%s","剩余",bean.getSendmax(),"张"));
		et_num.setText("");
		tv_now.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_send) {/** 发送按钮 **/
			// tv_send is selected only while the field holds a non-empty value other than "0", as
			// MyTextWatcher sets it.
			if (tv_send.isSelected()&&bean!=null) {
				
				if("".equals(et_num.getText().toString())){
					UIToast.show(context, "请输入红包数量");
				}else if(Integer.valueOf(et_num.getText().toString()) > (playInfoView.getOnLineNum()+1L)){
					UIToast.show(context, "发送数量不能大于当前观看人数");
				}else if(Integer.valueOf(et_num.getText().toString())>bean.getSendmax()){
					UIToast.show(context, "发送数量不能大余剩余数量");
				}else {
					// The dialog closes before the request goes out, and only failure messages are
					// shown afterwards.
					dismiss();
					new SendRedRequest(){
						@Override
						public void onFinish(boolean isSuccess, String msg, GiftBean data) {
							super.onFinish(isSuccess, msg, data);
							if (!isSuccess) {
								UIToast.show(context, msg);
							}
						}
					}.startForTicket(bean.getGiftid()+"", MemberBean.getInstance().getMemberid()+"", liveBean.getScid(), 1+"", et_num.getText().toString(),bean.getType()+"");
				}
			}
		}else if (v.getId() == R.id.iv_close) {
			dismiss();
		}
	}
	
	private void setProgress() {
		rotate = ObjectAnimator.ofFloat(iv_progress, "rotation", 0.0f,360.0f);
		rotate.setDuration(800).setRepeatCount(ObjectAnimator.INFINITE);
		rotate.start();
	}
	
	class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {
			
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {
			
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if ("".equals(editable.toString())) {
				tv_now.setText("");
				tv_send.setSelected(false);
				tv_zhang.setVisibility(View.INVISIBLE);
			}else if("0".equals(editable.toString())){
				// Clearing the field re-enters this method through the empty branch, so typing
				// cannot leave a lone leading 0.
				et_num.setText("");
				tv_now.setText("");
				tv_zhang.setVisibility(View.INVISIBLE);
				UIToast.show(context, "第一位数不能为0");
				tv_send.setSelected(false);
			}else {
				tv_now.setText(editable.toString());
				tv_send.setSelected(true);
				tv_zhang.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void show() {
		super.show();
		// Restarts the spinner only while the list is still loading. After loading, iv_progress is
		// GONE and the spinner stays off.
		if (rotate != null && !rotate.isStarted() && iv_progress.getVisibility() == View.VISIBLE) {
			rotate.start();
		}
		RedUtil.isShow = true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (rotate != null) {
			rotate.cancel();
		}
		RedUtil.isShow = false;
		// Posted on every dismiss, including after a failed list load, a close click and a send.
		EventBus.getDefault().post(new EventBusBean(1365,""));
	}
	
}
