/*
 * Feeds a grid of up to six rounded thumbnails, one per catalog content item, loading each with
 * Picasso. In the default mode the image comes from a remote address built around the item's file
 * path; otherwise the path is handed to Picasso as is. Each cell's image view is kept in a holder
 * on the view's tag, so it is looked up only when a cell is first inflated.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.selvoto.R;
import cn.selvoto.bean.CatalogContentBean;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AttentionPictureGridAdapter extends BaseAdapter {
    private Context context;
    private List<CatalogContentBean> dataList;
    /**
     * Chooses how file paths become image sources; it stays true unless the three-argument
     * constructor sets it, so the two-argument constructor gives remote loading.
     */
    private boolean mIsNet = true;

    public AttentionPictureGridAdapter(List<CatalogContentBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public AttentionPictureGridAdapter(List<CatalogContentBean> dataList, boolean mIsNet, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.mIsNet = mIsNet;
    }

    @Override
    public int getCount() {
        // Caps the count at six: a list of 9 items gives 6 cells, a list of 4 gives 4, so items
        // past the sixth are never drawn.
        return dataList.size() <= 6 ? dataList.size() : 6;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with no parent means the grid's layout parameters are not applied to the
            // cell root at inflation time.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attention_grid_picture, null);
            holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CatalogContentBean catalogContentBean = dataList.get(position);
        // With a null bean or a null file, no load starts and any pending load and earlier
        // picture in a recycled cell are cleared.
        if (catalogContentBean == null || catalogContentBean.getFile() == null) {
            Picasso.with(context).cancelRequest(holder.iv_photo);
            holder.iv_photo.setImageDrawable(null);
        }
        if (catalogContentBean != null) {
            if (catalogContentBean.getFile() != null) {

                if (mIsNet) {
                    String coverPath = catalogContentBean.getFile().getPath();
                    // The path is wrapped with a fixed prefix and suffix, so a path "/a.jpg" loads
                    // prefix + "/a.jpg" + suffix.
                    Picasso.with(context).load("http://images.example" + coverPath + "!thumb.common").into(holder.iv_photo);
                } else {
                    String path = catalogContentBean.getFile().getPath();
                    // Local mode passes the path unchanged, so it must already be something
                    // Picasso can load.
                    Picasso.with(context).load(path).into(holder.iv_photo);
                }
            }

        }
        return convertView;
    }

    class Holder {
        RoundedImageView iv_photo;
    }
}
