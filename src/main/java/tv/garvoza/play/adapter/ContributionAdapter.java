/*
 * Binds a ranking of RecommendExpertBean records, shown as contribution rows, through BaseAdapter.
 * The first three positions show medal images instead of a number, with a 54dp avatar, a 20dp
 * badge and the split view hidden. Later rows show their rank number, with a 36dp avatar, a 16dp
 * badge and the split view visible. Row taps reach BaseAdapter's onItemClick only while
 * ConnMikeDialog reports state 0.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.base.util.FrescoUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.LivelUtil;
import tv.garvoza.play.view.ConnMikeDialog;

public class ContributionAdapter extends BaseAdapter<RecommendExpertBean, ContributionAdapter.FollowViewHolder> {

	/**
	 * Set by each view holder constructor and used during binding for resources and dp conversion.
	 */
	private Context context;

	@Override
	public FollowViewHolder onCreateItemViewHolder(ViewGroup parent) {

		View v = View.inflate(parent.getContext(), R.layout.item_contribution, null);
		return new FollowViewHolder(v);
	}

	@Override
	public void onBindItemViewHolder(FollowViewHolder holder, int position) {

		RecommendExpertBean bean = getItem(position);

		// The rank number is set before the branches, so a reused top-three holder gets its number
		// back; position 3 shows "4".
		holder.serialNumberTV.setText(String.valueOf(position+1));
		holder.serialNumberTV.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
		ViewGroup.LayoutParams para = holder.headerIV.getLayoutParams();
		ViewGroup.LayoutParams vipPara = holder.celebrity_vip.getLayoutParams();
		// The badge starts at 20dp; only rows after the top three shrink it to 16dp.
		vipPara.height= UIUtils.dip2px(context,20);
		vipPara.width= UIUtils.dip2px(context,20);
		if(position==0){//first
			holder.serialNumberTV.setText("");
			holder.serialNumberTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.first_img));
			para.height=UIUtils.dip2px(context,54);
			para.width=UIUtils.dip2px(context,54);
			holder.spliteView.setVisibility(View.GONE);
			holder.headerIV.setLayoutParams(para);
		}else if(position==1){//second
			holder.serialNumberTV.setText("");
			holder.serialNumberTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.second_img));
			para.height=UIUtils.dip2px(context,54);
			para.width=UIUtils.dip2px(context,54);
			holder.spliteView.setVisibility(View.GONE);
			holder.headerIV.setLayoutParams(para);
		}else if(position==2){//thid
			holder.serialNumberTV.setText("");
			holder.serialNumberTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.thid_img));
			para.height=UIUtils.dip2px(context,54);
			para.width=UIUtils.dip2px(context,54);
			holder.spliteView.setVisibility(View.GONE);
			holder.headerIV.setLayoutParams(para);
		}else{
			// Clears a medal left behind by a reused top-three holder.
			holder.serialNumberTV.setBackgroundDrawable(null);
			para.height=UIUtils.dip2px(context,36);
			para.width=UIUtils.dip2px(context,36);
			holder.headerIV.setLayoutParams(para);
			holder.spliteView.setVisibility(View.VISIBLE);
			vipPara.height=UIUtils.dip2px(context,16);
			vipPara.width=UIUtils.dip2px(context,16);
		}
		holder.celebrity_vip.setLayoutParams(vipPara);
		holder.nameTV.setText(bean.getNickname());

		LivelUtil.getLevelBac(bean.getLevel(),holder.levelTv,context);

		CelebrityUtil.setCelebrityHeadVipWhite( holder.celebrity_vip,bean.getYtypevt());

		holder.signatureTV.setText(String.format("贡献：%s",bean.getGoldcoin()));
		// A null avatar leaves whatever image the reused view already shows, and an avatar equal
		// to the view's tag is not reloaded.
		if(bean.getAvatar() != null && !bean.getAvatar().equals(holder.headerIV.getTag())){
			holder.headerIV.setImageURI(Uri.parse(bean.getAvatar()));
		}

		// The last row's divider is made invisible, so it still keeps its space.
		if(position==size()-1){
			holder.itemLine.setVisibility(View.INVISIBLE);
		} else{
			holder.itemLine.setVisibility(View.VISIBLE);
		}
	}

	class FollowViewHolder extends RecyclerView.ViewHolder{

		TextView serialNumberTV, nameTV, signatureTV,levelTv;
		SimpleDraweeView headerIV;
		View spliteView;
		View itemLine;
		ImageView celebrity_vip;

		public FollowViewHolder(View itemView) {

			super(itemView);
			context = itemView.getContext();
			serialNumberTV = (TextView) itemView.findViewById(R.id.serial_number_tv);
			spliteView= itemView.findViewById(R.id.split_view);
			headerIV = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
			nameTV = (TextView) itemView.findViewById(R.id.name_tv);
			levelTv = (TextView) itemView.findViewById(R.id.level_tv);
			signatureTV = (TextView) itemView.findViewById(R.id.signature_tv);
			itemLine = itemView.findViewById(R.id.item_divider_line);
			celebrity_vip= (ImageView) itemView.findViewById(R.id.celebrity_vip);
			// Avatar images use the hierarchy built by FrescoUtil.
			headerIV.setHierarchy(new FrescoUtil().createHeaderBuilder(itemView.getResources()));
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Taps are ignored unless ConnMikeDialog's state is 0.
					if(ConnMikeDialog.getConnMikeState() == 0){
						onItemClick(FollowViewHolder.this, v);
					}
				}
			});
		}

	}
}
