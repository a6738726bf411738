/*
 * Backs a ranked list of moments in which each row shows its 1-based rank, a title, a
 * tag-plus-length label and a cover image, and tapping the cover opens a detail screen chosen from
 * the moment's fields. Rows are recycled through a ViewHolder stored in the view's tag, so every
 * bind resets the label and cover before filling them again. Binding any row within the last two
 * positions asks the CallBack to load more. The adapter keeps the list reference it was given, so
 * new items show only if they are added to that same list.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DateUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MomentRankListAdapter extends BaseAdapter
{

    private Context mContext;
    private List<MomentsBean> dataList;
    /**
     * Read once at construction and used to give every row a height proportional to the screen
     * width.
     */
    private int screenWidth;
    /**
     * getView calls this for rows near the end of the list, so it has to be set before the list
     * starts binding rows.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack)
    {
        this.callBack=callBack;
    }

    /**
     * Implemented by the owner of the list to fetch and append the next page of moments.
     */
    public interface CallBack
    {
        void loadMore();
    }

    public MomentRankListAdapter(Context mContext, List<MomentsBean> dataList)
    {
        this.mContext = mContext;
        this.dataList = dataList;
        screenWidth = MainApplication.getWindowWidth();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so an adapter built without data shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they change whenever items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating against the parent without attaching it keeps the item layout's own layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_momentranklist, parent, false);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_dance_type = (TextView) convertView.findViewById(R.id.tv_dance_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.item_root = (RelativeLayout) convertView.findViewById(R.id.item_root);
            holder.tvRank = (TextView) convertView.findViewById(R.id.item_momentranklist_tvrank);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // A non-empty list is also what keeps the dataList.get calls below inside range.
        if (dataList != null && dataList.size() > 0)
        {

            // request the next page when nearing the end of the list
            if (dataList.size()-position <= 2)
            {
                // Runs on every bind of those rows, not only once. With 20 items, binding position
                // 18 or 19 calls loadMore, and scrolling back over them calls it again.
                callBack.loadMore();
            }

            ViewGroup.LayoutParams params = holder.item_root.getLayoutParams();
            // Worked example: a 1080-pixel-wide screen gives 1080 / 1.7 = 635.29, truncated to 635
            // pixels.
            params.height = (int) (screenWidth / 1.7);
            // The params object is changed in place, so a layout pass has to be requested for the
            // new height to apply.
            holder.item_root.requestLayout();

            final MomentsBean momentsBean = dataList.get(position);

            // Ranks follow list order alone: position 0 shows "1".
            holder.tvRank.setText(""+(position+1));
            holder.tv_title.setText(momentsBean.getTitle());
            // When the title is empty, the first line of the description stands in for it. For
            // example, "Line A\nLine B" is shown as "Line A".
            if (TextUtils.isEmpty(momentsBean.getTitle()))
            {
                String description = momentsBean.getDescription();
                if (description != null && !"".equals(description))
                {
                    if (description.contains("\n"))
                    {
                        int index = description.indexOf("\n");
                        description = momentsBean.getDescription();
                        String substring = description.substring(0, index);
                        holder.tv_title.setText(substring);
                    }
                    else
                    {
                        holder.tv_title.setText(description);
                    }
                }
                else
                {
                    // Reached only when the description is null or empty, so the title view is
                    // left showing that value.
                    holder.tv_title.setText(description);
                }
            }

            // Clearing the label, cancelling any pending Picasso load and blanking the image stop
            // a recycled row from showing the previous moment's data, or a late image arriving for
            // it.
            holder.tv_dance_type.setText("");
            Picasso.with(MainApplication.getContext()).cancelRequest(holder.iv_cover);
            holder.iv_cover.setImageDrawable(null);
            // The label and cover are filled only when the first catalog has at least one content.
            // Otherwise both stay blank from the reset above.
            List<CatalogBean> catalogBeens = momentsBean.getMomentCatalogs();
            if (catalogBeens != null && catalogBeens.size() > 0)
            {
                CatalogBean catalogBean = catalogBeens.get(0);
                List<CatalogContentBean> contentBeens = catalogBean.getMomentContents();
                if (contentBeens != null && contentBeens.size() > 0)
                {
                    CatalogContentBean catalogContentBean = contentBeens.get(0);
                    // Comes from the first content of the first catalog and is used only as the
                    // cover source when the moment has no cover of its own.
                    final FileBean file = catalogContentBean.getFile();
                    int count = 0;
                    long duration = 0;
                    // Counts the contents across all catalogs and adds up the video durations of
                    // those that have video info. For example, catalogs holding 3 and 2 contents
                    // give a count of 5. Catalogs with a null content list add nothing.
                    for (int i = 0; i < momentsBean.getMomentCatalogs().size(); i++) {
                        CatalogBean catalogBean1 = momentsBean.getMomentCatalogs().get(i);
                        List<CatalogContentBean> catalogContentBeans = catalogBean1.getMomentContents();
                        if (catalogContentBeans == null) continue;
                        count += catalogContentBeans.size();
                        for (int j = 0; j < catalogContentBeans.size(); j++) {
                            CatalogContentBean catalogContentBean1 = catalogContentBeans.get(j);
                            FileBean file3 = catalogContentBean1.getFile();
                            if (file3 != null) {
                                VideoInfo videoInfo = file3.getVideoInfo();
                                if (videoInfo != null) {
                                    duration += videoInfo.getDuration();
                                }
                            }
                        }
                    }

                    String timeOrNumber;
                    // Type 1 shows the content count followed by "图". Every other type shows the
                    // summed duration formatted by DateUtil.timeToPlayTime.
                    if (1 == momentsBean.getType())
                        timeOrNumber = String.valueOf(count) + " 图";
                    else timeOrNumber = DateUtil.timeToPlayTime(duration, 1);

                    List<TagBean> tags = momentsBean.getTags();
                    // This default label is kept when the moment has no tags or its first tag is
                    // null.
                    String tag = "推荐";
                    if (tags != null && tags.size() > 0)
                    {
                        TagBean tagBean = tags.get(0);
                        if (tagBean != null) tag = tagBean.getName();
                    }
                    // Example: tag "Jazz", type 1 with 5 contents gives "#Jazz  /  5 图".
                    holder.tv_dance_type.setText("#" + tag + "  /  " + timeOrNumber);
                    // The moment's own cover is preferred, then the thumbnail of the first file's
                    // video. When neither exists, the image stays blank.
                    if (momentsBean.getCover() != null)
                    {
                        Picasso.with(MainApplication.getContext())
                                .load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common")
                                .into(holder.iv_cover);
                    }
                    else if (file != null && file.getVideoInfo() != null)
                    {
                        VideoInfo videoInfo = file.getVideoInfo();
                        String thumbnail = videoInfo.getThumbnail();
                        Picasso.with(MainApplication.getContext()).load("http://media-space.example" + thumbnail + "!thumb.common").into(holder.iv_cover);
                    }
                }
            }

            // The listener is replaced on every bind and looks up dataList.get(position) when
            // clicked, so it acts on whatever item is at that index at click time.
            holder.iv_cover.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MomentsBean momentsBean = dataList.get(position);
                    // VR moments go to the VR player with the first content's origin URL. If any
                    // link in that chain is missing, the checks fall through to the cases below.
                    if (momentsBean.getVr() == 1)
                    {
                        List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                        if (momentCatalogs != null && momentCatalogs.size() > 0)
                        {
                            CatalogBean catalogBean = momentCatalogs.get(0);
                            List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                            if (momentContents != null && momentContents.size() > 0)
                            {
                                CatalogContentBean catalogContentBean = momentContents.get(0);
                                FileBean file = catalogContentBean.getFile();
                                if (file != null)
                                {
                                    VideoInfo videoInfo = file.getVideoInfo();
                                    if (videoInfo != null)
                                    {
                                        String url = videoInfo.getOrigin();
                                        Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                                        intent.putExtra("VR_URL", url);
                                        intent.putExtra("momentId", momentsBean.getId());
                                        intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                        mContext.startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        }
                    }


                    // The order matters: VR first, then a non-empty info link opens RTXActivity,
                    // and only after that is type used to pick a screen.
                    if (!TextUtils.isEmpty(momentsBean.getInfo()))
                    {
                        mContext.startActivity(new Intent(mContext, RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                        return;
                    }
                    // Type 1 opens the picture screen and types 2 and 3 open the video screen. Any
                    // other type does nothing on click.
                    if (1 == momentsBean.getType())
                    {
                        mContext.startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
                    }
                    else if (2 == momentsBean.getType() || 3 == momentsBean.getType())
                    {
                        mContext.startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder
    {
        ImageView iv_cover;
        TextView tv_dance_type;
        TextView tv_title;
        RelativeLayout item_root;
        TextView tvRank;
    }
}
