/*
 * Binds moment beans to cards in a RecyclerView and loads each cover with Picasso. getCoverPath
 * picks the image path, and onBindViewHolder wraps it with a fixed host prefix and thumbnail
 * suffix. Tapping a card opens picture or video details by the moment's type. Cards are recycled,
 * so each bind resets every field, including clearing the image when there is no cover.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.NewMomentsBean;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 热门动态的竖向整屏列表：每项显示封面、作者、描述和点赞数，点击打开动态详情
 */
public class NewHot2Adapter extends RecyclerView.Adapter<NewHot2Adapter.ViewHolder> {
    private Context context;
    private List<NewMomentsBean> dataList;

    public NewHot2Adapter(Context context, List<NewMomentsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_hot2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NewMomentsBean momentsBean = dataList.get(position);
        // A missing user gives an empty nick, so a recycled card does not keep the previous
        // author.
        holder.tv_nick.setText(momentsBean.getUser() == null ? "" : momentsBean.getUser().getNick());
        holder.tv_description.setText(momentsBean.getDescription());
        // String.valueOf keeps the number as text; passing an int straight to setText would be
        // read as a string resource id.
        holder.tv_praise.setText(String.valueOf(momentsBean.getPraiseCount()));
        String coverPath = getCoverPath(momentsBean);
        if (coverPath != null) {
            // For example, the path /a/b.jpg becomes the host, then /a/b.jpg, then !thumb.common.
            Picasso.with(context).load("http://media-space.example" + coverPath + "!thumb.common").into(holder.iv_cover);
        } else {
            // Cancelling stops a load started by an earlier bind of this recycled view from
            // filling it later.
            Picasso.with(context).cancelRequest(holder.iv_cover);
            holder.iv_cover.setImageDrawable(null);
        }
        // A new listener on each bind captures this position's bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1图片，2和3视频
                if (1 == momentsBean.getType()) {
                    context.startActivity(new Intent(context, NewsPictureInfoActivity.class).putExtra("momentId", momentsBean.getId()));
                } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                    // Types other than 1, 2 and 3 do nothing on tap.
                    context.startActivity(new Intent(context, NewsVideoInfoActivity.class).putExtra("momentId", momentsBean.getId()));
                }
            }
        });
    }

    /**
     * 封面优先，否则取第一个内容：视频取缩略图，图片取原图
     */
    private String getCoverPath(NewMomentsBean momentsBean) {
        // A set cover wins even if its path is null, and the card then shows no image.
        if (momentsBean.getCover() != null) {
            return momentsBean.getCover().getPath();
        }
        List<CatalogBean> catalogs = momentsBean.getMomentCatalogs();
        // Any null or empty level means there is no cover.
        if (catalogs == null || catalogs.isEmpty() || catalogs.get(0).getMomentContents() == null
                || catalogs.get(0).getMomentContents().isEmpty()) {
            return null;
        }
        CatalogContentBean content = catalogs.get(0).getMomentContents().get(0);
        FileBean file = content.getFile();
        if (file == null) {
            return null;
        }
        // Files with video info use the thumbnail; the rest use the file path.
        return file.getVideoInfo() != null ? file.getVideoInfo().getThumbnail() : file.getPath();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_nick, tv_description, tv_praise;

        ViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
        }
    }
}
