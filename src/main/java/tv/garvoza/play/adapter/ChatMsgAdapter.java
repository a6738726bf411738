/*
 * Feeds a chat message list to a RecyclerView. It keeps MsgBean records in a LinkedList and picks
 * one of four row layouts from each record's message type: 1 text, 2 red packet, 3 system, 4 user
 * enter. New records come in through add, which trims the list and refreshes the whole view. The
 * two-argument add first drops a trailing user-enter record, so these notices replace one another.
 * getItemViewType and the bind helpers read records through get, which returns null out of range.
 * Text and red-packet rows send taps to the listener and RecyclerView given to
 * setOnItemClickListener, so that call must come before such rows are tapped.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.view.LevelView;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<MsgBean> list;

	/**
	 * True while the newest message is meant to be on screen; it decides how add trims the list
	 * and whether notifyDataChanged refreshes.
	 */
	private boolean isLastItemShow = true;
	/**
	 * Read only when a text holder is created; false gives text rows the dark bubble background
	 * and white name and message text.
	 */
	private boolean isFullScreen= true;

	public ChatMsgAdapter(Context context,boolean isFullScreen){
		this.context = context;
		this.isFullScreen = isFullScreen;
		this.list = new LinkedList<MsgBean>();
	}

	/**增加一个新的消息记录
	 * @param location
	 * @param object
	 */
	public void add(int location,MsgBean object) {
		// Runs before the append, so a user-enter record at the end is replaced by the next record
		// added this way; remove itself does not notify, and the refresh comes from add.
		removePre();
		add(object);
	}

	/**添加消息记录
	 * @param object 消息记录
	 * @return true:成功;false:失败
	 */
	public synchronized boolean add(MsgBean object) {

		boolean result = list.add(object);

		if (isLastItemShow) {

			// While the newest message is shown, the list keeps at most 50 records by dropping the
			// oldest; with 50 records, adding one makes 51 and index 0 goes.
			if (list.size() > 50) {
				list.remove(0);
				notifyItemRemoved(0);
			}
		} else {
			if (list.size() > 100) {
				list.remove(100);
			}
		}

		// Refreshes every row after any trim, so the view matches the list.
		notifyDataSetChanged();

		return result;
	}


	/**
	 * Looks only at the last record; an empty list, or a last record of another type, is left
	 * alone.
	 */
	private void removePre(){
		if(getItemCount()>0){
			MsgBean msgBean = get(getItemCount()-1);
			// 4: user-enter message
			if(msgBean.getMsgType() == 4){
				remove(getItemCount()-1);
			}
		}
	}

	/**删除一个消息
	 * @param index 消息索引
	 */
	public synchronized void remove(int index){
		// Out-of-range indexes are ignored rather than thrown.
		if (index >= 0 && index < list.size()) {
			list.remove(index);
		}
	}

	/**获取一个消息
	 * @param location 消息索引
	 * @return 消息内容
	 */
	public MsgBean get(int location) {

		// Returns null instead of throwing for an index outside the list; getItemViewType and the
		// bind helpers check for that null.
		return location < list.size() && location >= 0 ? list.get(location) : null;
	}

	/**获取消息数量
	 * @return 弹幕消息数量
	 */
	public int size() {
		return list.size();
	}

	/**更新加载数据
	 */
	public void notifyDataChanged() {

		// Refreshes only while isLastItemShow is true.
		if (isLastItemShow) {
			notifyDataSetChanged();
		}

	}

	/**设置最后一条消息是否显示
	 * @param isShow 是否显示
	 */
	public void setLastItemShow(boolean isShow) {

		isLastItemShow = isShow;
	}

	/**最后一个消息是否显示
	 * @return true：显示;false:不显示
	 */
	public boolean isLastItemShow() {

		return isLastItemShow;
	}

	@Override
	public int getItemViewType(int position) {
		MsgBean msgBean = get(position);
		// A position with no record maps to the system layout (3), whose binder then does nothing
		// for the null record.
		return msgBean == null ? 3 : msgBean.getMsgType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 1: text, 3: system, 2: red packet, 4: user enter
		return  viewType == 1 ? new ChatMsgTextHolder(View.inflate(parent.getContext(), R.layout.item_msg_text, null)):
				viewType == 3 ? new ChatMsgSystemHolder(View.inflate(parent.getContext(), R.layout.item_msg_system, null)) :
				viewType == 2 ? new ChatMsgRedHolder(View.inflate(parent.getContext(), R.layout.view_msg_red, null)) :
				viewType == 4 ? new ChatMsgUserHolder(View.inflate(parent.getContext(), R.layout.item_msg_userenter, null)) :null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Both the type and the holder class are checked, so a holder of the wrong class for its
		// type is left unbound instead of being cast.
		if (getItemViewType(position) == 1 && holder instanceof ChatMsgTextHolder) {
			onBindTextHolder((ChatMsgTextHolder) holder, position);
		} else if (getItemViewType(position) == 3 && holder instanceof ChatMsgSystemHolder) {
			onBindSystemHolder((ChatMsgSystemHolder) holder, position);
		} else if (getItemViewType(position) == 2 && holder instanceof ChatMsgRedHolder) {
			onBindRedHolder((ChatMsgRedHolder) holder, position);
		} else if (getItemViewType(position) == 4 && holder instanceof ChatMsgUserHolder) {
			onBindUserHolder((ChatMsgUserHolder) holder, position);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	private void onBindTextHolder(ChatMsgTextHolder holder,int position){
		MsgBean msgBean = get(position);
		if(msgBean!=null){
			holder.msgTV.setText(msgBean.getContent());
			holder.nameTV.setText(msgBean.getNickname());
			holder.levelTv.setLevel(msgBean.getLevel());
			// An empty avatar clears the image view.
			if(!TextUtils.isEmpty(msgBean.getAvatar()))holder.imageView.setImageURI(Uri.parse(msgBean.getAvatar()));
			else holder.imageView.setImageURI((Uri) null);
			// The badge is first set from the record's celebrity type; a record whose iscontrol is
			// 1 then has it replaced by the manager image.
			CelebrityUtil.setCelebrityHeadVipWhite(holder.celebrity_vip, msgBean.getYtypevt());
			if (msgBean.getIscontrol()==1){
				holder.celebrity_vip.setVisibility(View.VISIBLE);
				holder.celebrity_vip.setImageResource(R.drawable.img_livemanager);
			}
		}
	}

	private void onBindSystemHolder(ChatMsgSystemHolder holder,int position){
		MsgBean msgBean = get(position);
		if (msgBean!=null){
			// hasPicture is true only when the suffix is a full image URL; such a suffix is shown
			// as an image instead of being appended as text.
			boolean hasPicture = false;
			if(!TextUtils.isEmpty(msgBean.getSuffix())){
				hasPicture = isNetPicture(msgBean.getSuffix());
			}

			String message = msgBean.getContent();
			String preffix = "";

			// When the nickname is empty, the record's existing prefix is kept and passed on
			// unchanged.
			if(!TextUtils.isEmpty(msgBean.getNickname())){
				preffix = msgBean.getNickname();
				// Writes the nickname back into the record, so getPreffix below returns it.
				msgBean.setPreffix(preffix);
				// Drops the nickname when the content starts with it; nickname "Tom" with content
				// "Tom joined" leaves " joined".
				if(message.startsWith(preffix)){
					message = message.substring(preffix.length());
				}
			}

			// A null span, for example from an unparsable colour, shows the plain content.
			SpannableString span = getSpannableMessage(hasPicture,msgBean.getPreffix(),message,msgBean.getSuffix(),msgBean.getPreffix_color(),msgBean.getMessage_color(),msgBean.getSuffix_color());
			if(span!=null){
				holder.msgTV.setText(span);
			}else{
				holder.msgTV.setText(msgBean.getContent());
			}

			// Holders are reused, so the image view is hidden again for records without a picture.
			if(hasPicture){
				holder.draweeView.setVisibility(View.VISIBLE);
				holder.draweeView.setImageURI(Uri.parse(msgBean.getSuffix()));
			}else{
				holder.draweeView.setVisibility(View.GONE);
			}

			// A level of 0 or below hides the level badge.
			holder.user_level.setVisibility(msgBean.getLevel()<=0?View.GONE:View.VISIBLE);
			holder.user_level.setLevel(msgBean.getLevel());
		}

	}

	private void onBindRedHolder(ChatMsgRedHolder holder,int position){
		//红包
		MsgBean msgBean = get(position);
		if(msgBean!=null){
			// The nickname comes from the bean nested in the red-packet record.
			holder.nick.setText(msgBean.getBean().getNickname());
		}
	}

	private void onBindUserHolder(ChatMsgUserHolder holder,int posiotn){
		//进入用户
		MsgBean msgBean = get(posiotn);
		if(msgBean!=null){
			holder.levelTv.setLevel(msgBean.getLevel());
			// Names longer than 9 characters become their first 7 plus "...", and the short form
			// is stored back in the record. A 12-character name becomes 10 characters; binding
			// again gives the same text, because its first 7 characters are unchanged.
			if(msgBean.getNickname()!=null&&msgBean.getNickname().length()>9){
				msgBean.setNickname(msgBean.getNickname().substring(0,7)+"...");
			}
			holder.tvContent.setText(String.format("%s 进入直播间",msgBean.getNickname()));
		}
	}

	protected OnItemClickListener onItemClickListener;
	protected RecyclerView recyclerView;

	public void setOnItemClickListener(RecyclerView recyclerView,OnItemClickListener onItemClickListener) {
		this.recyclerView=recyclerView;
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Row for type 1 messages: avatar, nickname, level, message text and a badge image.
	 */
	class ChatMsgTextHolder extends RecyclerView.ViewHolder{

		private SimpleDraweeView imageView;
		private TextView nameTV,msgTV;
		private LevelView levelTv;
		private ImageView celebrity_vip;

		public ChatMsgTextHolder(View itemView) {
			super(itemView);
			imageView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
			nameTV = (TextView) itemView.findViewById(R.id.name_tv);
			levelTv= (LevelView) itemView.findViewById(R.id.level_tv);
			msgTV = (TextView) itemView.findViewById(R.id.msg_tv);
			celebrity_vip= (ImageView) itemView.findViewById(R.id.celebrity_vip);
			if(!isFullScreen){
				itemView.findViewById(R.id.root_view).setBackgroundResource(R.drawable.shape_bg_msg_for_full);
				nameTV.setTextColor(Color.WHITE);
				msgTV.setTextColor(Color.WHITE);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is looked up at click time, so it matches the row's current
					// place in the adapter.
					onItemClickListener.onItemClick(v,recyclerView.getChildAdapterPosition(itemView));
				}
			});
		}
	}


	/**
	 * Row for type 4 messages; it has no click handling.
	 */
	class ChatMsgUserHolder extends RecyclerView.ViewHolder{
		private LevelView levelTv;
		private TextView tvContent;
		public ChatMsgUserHolder(View itemView) {
			super(itemView);
			levelTv= (LevelView) itemView.findViewById(R.id.user_level);
			tvContent= (TextView) itemView.findViewById(R.id.content_tv);
			// Fake bold draws the text thicker without a bold font.
			tvContent.getPaint().setFakeBoldText(true);
		}
	}

	/**
	 * Row for type 3 messages; it has no click handling.
	 */
	class ChatMsgSystemHolder extends RecyclerView.ViewHolder{

		private TextView msgTV;
		private LevelView user_level;
		private SimpleDraweeView draweeView;
		private View backgroundView;

		public ChatMsgSystemHolder(View itemView) {
			super(itemView);
			msgTV = (TextView) itemView.findViewById(R.id.content_tv);
			user_level= (LevelView) itemView.findViewById(R.id.user_level);
			draweeView = (SimpleDraweeView) itemView.findViewById(R.id.cover_iv);
			backgroundView = itemView.findViewById(R.id.content_layout);
		}
	}


	/**
	 * Row for type 2 messages; taps go to the item click listener, as on text rows.
	 */
	class ChatMsgRedHolder extends RecyclerView.ViewHolder{
		private TextView nick;
		public ChatMsgRedHolder(View itemView) {
			super(itemView);
			nick= (TextView) itemView.findViewById(R.id.tv_nick);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(v,recyclerView.getChildAdapterPosition(itemView));
				}
			});
		}
	}

	/**
	 * Builds prefix, message and suffix as one bold string, each part in its own colour. A prefix
	 * over 6 characters is cut to 6 plus "...": prefix "Alexander" and message " joined" give
	 * "Alexan... joined", coloured over [0,9) and [9,16), with any suffix from 16. The suffix text
	 * is left out when hasPicture is true. Any exception, such as Color.parseColor rejecting a
	 * colour string, makes the method return null.
	 */
	private SpannableString getSpannableMessage(boolean hasPicture,String str1,String str2,String str3,String str1Color,String str2Color,String str3Color){
		SpannableString span = null;
		try {

			int firstn = 0;
			int secondn = 0;
			int threen = 0;
			StringBuilder sb = new StringBuilder();

			if(!TextUtils.isEmpty(str1)){
				if(str1.length()>6){
					sb.append(str1.subSequence(0, 6));
					sb.append("...");
					// firstn is the shown prefix length including the dots, so the later colour
					// ranges start after them.
					firstn = sb.length();
				}else{
					sb.append(str1);
					firstn = sb.length();
				}
			}

			if(!TextUtils.isEmpty(str2)){
				sb.append(str2);
				secondn = str2.length();
			}
			if(!TextUtils.isEmpty(str3) && !hasPicture){
				sb.append(str3);
				threen = str3.length();
			}

			span = new SpannableString(sb.toString());
			if(!TextUtils.isEmpty(str1Color)){
				span.setSpan(new ForegroundColorSpan(Color.parseColor(str1Color)), 0, firstn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if(!TextUtils.isEmpty(str2Color)){
				span.setSpan(new ForegroundColorSpan(Color.parseColor(str2Color)), firstn, firstn+secondn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if(!TextUtils.isEmpty(str3Color)){
				span.setSpan(new ForegroundColorSpan(Color.parseColor(str3Color)), firstn+secondn, firstn+secondn+threen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Bold covers the whole built string, whichever parts were present.
			span.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		} catch (Exception e) {
			span = null;
		}
		return span;
	}

	private boolean isNetPicture(String url){
		String regex = "^(http|https|ftp)://\\S+\\.(gif|jpg|jpeg|png)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);

		return matcher.matches();
	}

}
