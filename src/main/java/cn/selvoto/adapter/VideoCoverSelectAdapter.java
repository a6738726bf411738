/*
 * Shows candidate video cover thumbnails in a RecyclerView, loading each one from a local file
 * path, and reports which one the user taps. The caller supplies the path list and, optionally, a
 * listener that receives the tapped position.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selvoto.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class VideoCoverSelectAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<String> thumbs;

    private OnItemClickListener listener;

    public VideoCoverSelectAdapter(Context context, List<String> thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_video_cover, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (thumbs != null && thumbs.size() > 0) {
            // Each string is treated as a file path on the device rather than a URL, and Picasso
            // decodes that file into the cover view.
            Picasso.with(context)
                    .load(new File(thumbs.get(position)))
                    .into(viewHolder.cover);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so it may be set after items are
                    // bound; with none set, taps do nothing.
                    if (listener != null)
                        listener.itemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }

    /**
     * Caches the cover ImageView, found once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
        }
    }
}
