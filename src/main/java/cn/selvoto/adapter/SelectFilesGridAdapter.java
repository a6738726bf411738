/*
 * Fills a three-column grid with the picked media files plus one trailing add tile. Video tiles
 * show their duration and a cover image, and image tiles show a thumbnail. Which tiles, delete
 * buttons, add icons and panels appear depends on whether the application-wide selection list
 * holds a video. Taps on a tile and on its delete button report the position to a CallBack, which
 * must be set before rows are bound for those listeners to be attached.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.UIUtils;

import com.easemob.util.DateUtils;
import com.easemob.video.util.ImageResizer;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.x;

public class SelectFilesGridAdapter extends BaseAdapter {

    /**
     * The media shown as tiles; the grid has one more cell than this list for the add tile.
     */
    private List<MediaBean> dataList;
    /**
     * Built by initDisplayConfig with a 200x200 size cap and loading and failure drawables.
     */
    private BitmapDisplayConfig displayConfig;
    private Context context;
    private ImageResizer mImageResizer;
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private CallBack callBack;

    public SelectFilesGridAdapter(List<MediaBean> dataList,Context context,ImageResizer imageResizer) {
        this.dataList = dataList;
        this.context=context;
        this.mImageResizer = imageResizer;
        initDisplayConfig();
    }
    @Override
    public int getCount() {
        // The extra position, equal to dataList.size(), is the add tile, and getView draws it
        // without reading the list.
        return dataList.size()+1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_select_files_grid_picture,null);

            // Square cells: for a 1080 px window, if dpToPx(38) returns 114, each side is (1080 -
            // 114) / 3 = 322.
            int w = (MainApplication.getWindowWidth() - UIUtils.dpToPx(38)) /3;
            convertView.setLayoutParams(new AbsListView.LayoutParams(w, w));
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.iv_file= (ImageView) convertView.findViewById(R.id.iv_file);
            holder.iv_add= (ImageView) convertView.findViewById(R.id.iv_add);
            holder.rl_panel= (RelativeLayout) convertView.findViewById(R.id.rl_panel);
            holder.tv_size= (TextView) convertView.findViewById(R.id.tv_size);

            holder.rl_item_view= (RelativeLayout) convertView.findViewById(R.id.rl_publish_pic_item);
            holder.iv_item_delete= (ImageView) convertView.findViewById(R.id.iv_publish_pic_item_delete);

            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        // Positions below the list size are media tiles; the single position past the end is the
        // add tile.
        if(position<dataList.size()) {
            MediaBean mediaBean=dataList.get(position);
            if(mediaBean.isVideo()){
                // The duration is read only when it is still zero and a path exists, and it is
                // stored back into the bean so later binds skip the retriever. The metadata value
                // is in milliseconds. release sits in its own try so a failure there does not stop
                // the bind.
                if(mediaBean.getDuration()==0&&!TextUtils.isEmpty(mediaBean.getFilePath())) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(mediaBean.getFilePath());
                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try { mmr.release(); } catch (Exception e) { }
                    if(!TextUtils.isEmpty(durationStr)) {
                        mediaBean.setDuration(Integer.parseInt(durationStr));
                    }

                }
                holder.tv_size.setText(DateUtils.toTime(mediaBean.getDuration()));
                String filePath= PreferenceUtil.getInstance(context).getString("coverPath");
                if(!"".equals(filePath)) {
                    Picasso.with(context).load("file://"+filePath).into(holder.iv_file);
                }else{
                    mImageResizer.loadImage(mediaBean.getFilePath(), holder.iv_file);
                }
            }else{
                // The thumbnail is preferred; the original file path is used only when no
                // thumbnail path is set.
                if(mediaBean.getThumbnailPath()==null){
                    x.image().bind(holder.iv_file, mediaBean.getFilePath());
                }else{
                    x.image().bind(holder.iv_file, mediaBean.getThumbnailPath());
                }
            }
        }else{
            holder.iv_file.setImageResource(R.drawable.ico_media_add);
        }

        // With a video selected, only tile 0 shows its item view and its duration panel. Every
        // later position, the add tile included, hides both the item view and the add icon, so
        // nothing can be added next to a video.
        if(hasVideo()){
            if(position>0){
                holder.rl_item_view.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.GONE);
                holder.rl_panel.setVisibility(View.GONE);
            }else{
                holder.rl_item_view.setVisibility(View.VISIBLE);
                holder.iv_add.setVisibility(View.GONE);
                holder.rl_panel.setVisibility(View.VISIBLE);
            }
        }else{
            // Without a video, positions above 8 are hidden, so at most nine tiles appear. With 3
            // items the count is 4 and position 3 shows the add icon; with 9 items the count is
            // 10, and position 9 is hidden, so no add tile appears.
            holder.rl_panel.setVisibility(View.GONE);
            if(position>8){
                holder.rl_item_view.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.GONE);
            }else if(position>=dataList.size()){
                holder.iv_add.setVisibility(View.VISIBLE);
                holder.rl_item_view.setVisibility(View.GONE);
            }else{
                holder.rl_item_view.setVisibility(View.VISIBLE);
                holder.iv_add.setVisibility(View.GONE);
            }
        }

        // Listeners are attached only if a callback exists at bind time, and each captures this
        // bind's final position.
        if(callBack!=null){
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.itemClick(position);
                }
            });
            holder.iv_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.itemDelete(position);
                }
            });
        }
        return convertView;
    }


    /**
     * Caches a tile's views for reuse through the view tag.
     */
    class Holder{
        RelativeLayout rl_item;
        ImageView iv_file;
        ImageView iv_add;
        RelativeLayout rl_panel;
        TextView tv_size;
        RelativeLayout rl_item_view;
        ImageView iv_item_delete;
    }


    /**
     * Called from the constructor once context is set, because the drawables are loaded through
     * it.
     */
    public void initDisplayConfig() {
        displayConfig = new BitmapDisplayConfig();
        BitmapSize bitmapSize = new BitmapSize(200, 200);
        displayConfig.setBitmapMaxSize(bitmapSize);

        displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.default_image_loading_failure));
        displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.default_image));
    }

    public interface CallBack{
        void itemClick(int position);
        void itemDelete(int position);
    }




    /**
     * Checks the shared selection list in MainApplication, not this adapter's dataList. It stops
     * at the first video, and an empty list returns false.
     */
    public boolean hasVideo(){

        boolean isVideo=false;
        List<MediaBean> selectList=MainApplication.getInstance().getSelectList();
        for (MediaBean bean : selectList) {
            if(bean.isVideo()){
                isVideo=true;
                break;
            }
        }
        return isVideo;
    }

}
