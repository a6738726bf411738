/*
 * Shows candidate video cover images from local files, each cell forced to a given width, and
 * mirrors the chosen one into a preview ImageView passed in by the owner, storing its path in
 * preferences under "coverPath". Until the user taps a cover, the first item counts as chosen.
 * Items are added one at a time through addItemVideoInfo.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selvoto.R;
import cn.selvoto.bean.CoverInfo;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 长度适配
 */
public class CoverAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CoverInfo> lists = new ArrayList<CoverInfo>();
    private int itemW;
    private ImageView mImageView;
    /**
     * Only a tap sets this, and nothing resets it, so after the first tap later binds no longer
     * overwrite the preview.
     */
    private boolean coverChosen;


    public CoverAdapter(Context context, int dimension,ImageView mImageView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemW=dimension;
        this.mImageView=mImageView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditViewHolder(inflater.inflate(R.layout.item_cover,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EditViewHolder viewHolder = (EditViewHolder) holder;
        // Paths are local file paths, so they get the file scheme prefix before Picasso loads
        // them.
        Picasso.with(context).load("file://"+lists.get(position).path).into(viewHolder.img);

        // Until a cover is tapped, each bind shows the first cover in the preview and stores its path
        // under "coverPath". A tap then replaces both with the tapped cover.
        if (!coverChosen) {
            Picasso.with(context).load("file://"+lists.get(0).path).into(mImageView);
            PreferenceUtil.getInstance(context).setString("coverPath", lists.get(0).path);
        }
        // The position captured here stays valid because items are only appended at the end.
        viewHolder.img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                coverChosen = true;
                Picasso.with(context).load("file://"+lists.get(position).path).into(mImageView);
                PreferenceUtil.getInstance(context).setString("coverPath", lists.get(position).path);
                LogUtil.e("video cover-->>:1"+"哈哈 "+lists.get(position).path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    public void addItemVideoInfo(CoverInfo videoInfo) {
        this.lists.add(videoInfo);
        // Notifying just the new last index binds only that row, which also refreshes the
        // first-cover preview while no cover is chosen.
        notifyItemInserted(lists.size() - 1);
    }

    private final class  EditViewHolder extends RecyclerView.ViewHolder{
        public ImageView img;
        EditViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.id_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
            // Every cover cell takes the width passed to the constructor; the image's layout
            // params must be LinearLayout params for this cast to work.
            layoutParams.width=itemW;
            img.setLayoutParams(layoutParams);
        }
    }
}
