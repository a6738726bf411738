/*
 * Backs an album grid in which position 0 is a fixed camera tile and positions 1..n show dataList
 * entries at index position-1. Videos get a visible panel and load through ImageResizer; images
 * bind their thumbnail through xUtils, or the original file when there is no thumbnail. Each
 * cell's radio button shows whether the item is in the application-wide selection list, as tested
 * by isExit. updateItem refreshes that check state for one visible cell without rebinding it. Taps
 * go to an optional CallBack by adapter position.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.utils.UIUtils;

import com.easemob.util.DateUtils;
import com.easemob.video.util.ImageResizer;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.List;

import org.xutils.x;

public class AlbumGridAdapter extends BaseAdapter {
    private Context context;

    /**
     * Holds media only; the camera tile is not in it, hence the +1 in getCount and the -1 offsets
     * elsewhere.
     */
    private List<MediaBean> dataList;
    private BitmapDisplayConfig displayConfig;
    private ImageResizer mImageResizer;
    private GridView mGvList;

    public interface CallBack {
        void itemClick(int position);
    }

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public AlbumGridAdapter(List<MediaBean> dataList, Context context, ImageResizer mImageResizer, GridView mGvList) {
        this.dataList = dataList;
        this.context = context;
        this.mImageResizer = mImageResizer;
        this.mGvList = mGvList;
        initDisplayConfig();
    }

    /**
     * Takes an adapter position, so 1..n. For example, with the first visible position at 6 and
     * position 8, the cell is child 2 and the data is dataList.get(7). The cell must be on screen
     * and must not be the camera tile, because the child view and its Holder are used without
     * checks.
     */
    public void updateItem(int position) {
        if (mGvList != null) {
            int item_count = mGvList.getFirstVisiblePosition();
            View convertView = mGvList.getChildAt(position - item_count);
            MediaBean mb = dataList.get(position - 1);
            Holder holder = (Holder) convertView.getTag();
            if (isExit(mb)) {
                holder.rb_status.setChecked(true);
            } else {
                holder.rb_status.setChecked(false);
            }
        }
    }

    @Override
    public int getCount() {
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The camera tile has no data item, so null is returned for it.
        return position == 0 ? null : dataList.get(position - 1);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, null);

            holder.iv_ico = (ImageView) convertView.findViewById(R.id.iv_ico);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.rl_panel = (RelativeLayout) convertView.findViewById(R.id.rl_panel);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.rb_status = (RadioButton) convertView.findViewById(R.id.rb_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Because views are recycled, each branch sets the visibility of both rl_panel and
        // rb_status again, so a cell reused from the other kind shows correctly.
        if (position == 0) {
            //相机图标
            holder.iv_ico.setImageResource(R.drawable.ico_camera_albuem);
            holder.rl_panel.setVisibility(View.GONE);
            holder.rb_status.setVisibility(View.GONE);
        } else {
            MediaBean mb = dataList.get(position - 1);
            if (mb.isVideo()) {
                holder.rl_panel.setVisibility(View.VISIBLE);
                mImageResizer.loadImage(mb.getFilePath(), holder.iv_ico);
            } else {
                //缩略图为空则取原图
                holder.rl_panel.setVisibility(View.GONE);
                if (mb.getThumbnailPath() == null) {
                    x.image().bind(holder.iv_ico, mb.getFilePath());
                } else {
                    x.image().bind(holder.iv_ico, mb.getThumbnailPath());
                }
            }

            holder.rb_status.setVisibility(View.VISIBLE);

            if (isExit(mb)) {
                holder.rb_status.setChecked(true);
            } else {
                holder.rb_status.setChecked(false);
            }

            //格式化时间
            holder.tv_size.setText(DateUtils.toTime(mb.getDuration()));
        }
        if (callBack != null) {
            // The listener is set again on each bind, so a recycled cell reports its current
            // position and not the one it was first created for.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.itemClick(position);
                }
            });
        }
        //动态设置图片的宽高
        int width = MainApplication.getWindowWidth() / 3 - UIUtils.dpToPx(16) / 3;
        int height = width;
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        return convertView;
    }

    /**
     * Caps decoded bitmaps at 200×200 and sets the drawables shown while loading and on failure.
     */
    public void initDisplayConfig() {
        displayConfig = new BitmapDisplayConfig();
        BitmapSize bigPicture = new BitmapSize(200, 200);
        displayConfig.setBitmapMaxSize(bigPicture);
        displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.default_image_loading_failure));
        displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.default_image));
    }

    /**
     * Scans the global selection list in order and matches on equal id or equal file path, so the
     * same file still counts if it carries a different id. An empty selection gives false.
     */
    public boolean isExit(MediaBean mb) {
        boolean isExit = false;
        List<MediaBean> ml = MainApplication.getInstance().getSelectList();
        for (MediaBean m : ml) {
            if (mb.getId() == m.getId() || mb.getFilePath().equals(m.getFilePath())) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * Cached in each cell's tag so getView and updateItem skip repeated findViewById lookups.
     */
    class Holder {
        ImageView iv_ico;
        TextView tv_size;
        RelativeLayout rl_item, rl_panel;
        RadioButton rb_status;
    }
}
