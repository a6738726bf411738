/*
 * Builds the rows of a list where each row is one section (BodyBean): its name, an optional second
 * name, and a paged carousel of its moments built by HomeSelectPageAdapter. Rows are reused
 * through a Holder kept as the view's tag, so every bind resets what it may have changed. Binding
 * the last row asks the CallBack to load more, and the row's "more" area reports the section's
 * cover, id, name and description through the same CallBack. A tap on a carousel page opens a VR
 * player, a link page, or a picture or video detail page, chosen from the moment's fields.
 * setCallBack has to be called before rows are bound, because getView and the "more" click call
 * the CallBack without checking it.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.BodyBean;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CoverBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.UIUtils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 首页精选页面跳舞类型适配器
 */
public class HomeSelectAdapter extends BaseAdapter {
    /**
     * Kept by reference as passed in. A null list is treated as empty by getCount and by getView.
     */
    private List<BodyBean> data;
    private Context mContext;
    private CallBack callBack;
    class Holder{
        ImageView iv_more;
        TextView tv_dance_name,tv_dance_des;
        ViewPager viewPager;
        CircleIndicator animatorCircleIndicator;   //使用带有动画的指示器。
        RelativeLayout rl_more_dance_select,rl_banner;
    }
    /**
     * Read once from the application at construction.
     */
    private final int windowWidth;

    public HomeSelectAdapter(Context mContext,List<BodyBean> data){
        this.mContext =mContext;
        this.data = data;
        this.windowWidth = MainApplication.getWindowWidth();
        LogUtil.e("windowWidth ",""+windowWidth);
    }

    /**
     * Empties the current list if it has items, then points the adapter at dataList. It does not
     * notify the list view of the change.
     */
    private void setData (List<BodyBean> dataList){
        if (data!=null && data.size()>0){
            data.clear();
        }
        this.data=dataList;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView.
        return data==null?0:data.size();
    }

    @Override
    public BodyBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated with no parent and its views are looked up once. A recycled row
        // reuses the Holder found in its tag.
        if (convertView == null){
            holder =new Holder();
            convertView = View.inflate(mContext, R.layout.item_home_select,null);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more_dance);
            holder.tv_dance_des = (TextView) convertView.findViewById(R.id.tv_dance_des);
            holder.tv_dance_name = (TextView) convertView.findViewById(R.id.tv_dance_name);
            holder.viewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
            holder.animatorCircleIndicator = (CircleIndicator) convertView.findViewById(R.id.animatorCircleIndicator);
            holder.rl_more_dance_select = (RelativeLayout) convertView.findViewById(R.id.rl_more_dance_select);
            holder.rl_banner = (RelativeLayout) convertView.findViewById(R.id.rl_banner);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

       if (data!= null && data.size()>0){
           // Only the last position passes this test. With 10 items, position 9 gives 10-9=1 and
           // triggers loadMore, while position 8 gives 2 and does not. It fires each time the last
           // row is bound, so binding it again calls loadMore again.
           if (data.size()-position<=1){
               callBack.loadMore();
           }
           final BodyBean bodyBean = data.get(position);
           String name = bodyBean.getName();
           LogUtil.e("danceInfo", bodyBean.getName() + "--" + bodyBean.getId());
           holder.tv_dance_name.setText(name);
           // Visibility is set in both branches because a reused row may still show the previous
           // section's second name.
           if (TextUtils.isEmpty(bodyBean.getNameEn())){
               holder.tv_dance_des.setVisibility(View.GONE);
           }else {
               holder.tv_dance_des.setText(bodyBean.getNameEn());
               holder.tv_dance_des.setVisibility(View.VISIBLE);
           }
           final List<MomentsBean> momentsBeanList = bodyBean.getEntities();
           // Each bind creates a new page adapter for this section's moments, so pages from a
           // reused row are replaced.
           if (momentsBeanList!= null && momentsBeanList.size()>0){
               HomeSelectPageAdapter selectPageAdapter = new HomeSelectPageAdapter(mContext, momentsBeanList);
               holder.viewPager.setClickable(false);
               holder.rl_banner.setClickable(false);

               holder.viewPager.setAdapter(selectPageAdapter);
               // Keeps two pages on each side of the current one alive, so nearby pages are not
               // rebuilt while swiping.
               holder.viewPager.setOffscreenPageLimit(2);
               holder.viewPager.setPageMargin(UIUtils.dpToPx(4));
               // Opens the carousel on page index 2 instead of the first page.
               holder.viewPager.setCurrentItem(2);
               // The indicator is bound after the adapter is set, so its dots match the new page
               // count.
               holder.animatorCircleIndicator.setViewPager(holder.viewPager);
               selectPageAdapter.setOnItemClickListener(new HomeSelectPageAdapter.OnItemClickListener() {
                   @Override
                   public void onItemClick(int Index) {
                       // Index is the page position reported by HomeSelectPageAdapter. It indexes
                       // the same list that was handed to that adapter.
                       MomentsBean momentsBean = momentsBeanList.get(Index);
                       // The checks below are tried in order: VR player, link page, then the detail
                       // page by type. The first that starts an activity ends the tap. The VR player
                       // needs the original video of the first content of the first catalog; a
                       // missing link anywhere in that chain skips it.
                       if (1 == momentsBean.getVr()) {
                           List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();

                           if (momentCatalogs != null && momentCatalogs.size() > 0) {
                               CatalogBean catalogBean = momentCatalogs.get(0);
                               List<CatalogContentBean> momentContents = catalogBean.getMomentContents();

                               if (momentContents != null && momentContents.size() > 0) {
                                   CatalogContentBean catalogContentBean = momentContents.get(0);
                                   FileBean file = catalogContentBean.getFile();

                                   if (file != null) {
                                       VideoInfo videoInfo = file.getVideoInfo();
                                       if (videoInfo != null) {
                                           String origin = videoInfo.getOrigin();
                                           Intent intent = new Intent(mContext,VRVideoPlayActivity.class);
                                           intent.putExtra("VR_URL",origin);
                                           intent.putExtra("momentId",momentsBean.getId());
                                           intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                           mContext.startActivity(intent);
                                           return;
                                       }
                                   }
                               }


                           }
                       }
                       // A non-empty info string counts as a link. It wins over the type-based
                       // pages below.
                       if(!TextUtils.isEmpty(momentsBean.getInfo())){
                           mContext.startActivity(new Intent(mContext, RTXActivity.class)
                                   .putExtra("link", momentsBean.getInfo())
                                   .putExtra("praiseCount", momentsBean.getPraiseCount())
                                   .putExtra("momentId", momentsBean.getId()));
                           return;
                       }

                       // Type 1 opens the picture page, and types 2 and 3 open the video page. Any
                       // other type starts nothing and only logs.
                       if (1 == momentsBean.getType()) {
                           mContext.startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));
                       } else if(2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                           mContext.startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));
                       }


                       LogUtil.e("Index","2131625527 momentsBeanId"+ momentsBean.getId());
                   }
               });
               holder.rl_more_dance_select.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // bodyBean is the one captured at bind time, so the click reports the
                       // section this row showed when it was last bound.
                       CoverBean cover = bodyBean.getCover();
                       callBack.moreDanceType(cover,bodyBean.getId(),bodyBean.getName(),bodyBean.getDescription());
                       LogUtil.e("sectionId--->>",bodyBean.getId()+"  "+"<<----");

                   }
               });
           }else {
               // Clears the pager and the "more" click so a reused row neither shows nor acts on
               // the previous section's moments.
               holder.viewPager.setAdapter(null);
               holder.rl_more_dance_select.setOnClickListener(null);
           }
       }


        return convertView;
    }
    /**
     * Only loadMore and moreDanceType are called in this adapter.
     */
    public interface CallBack{
        void moreSelect();
        void loadMore();
        void moreDanceType(CoverBean coverBean, int id, String name, String description);
    }

}
