/*
 * Maps page positions onto a shared list. start() is this page's first list index; getItem,
 * getItemId and the click message add the position to it, and getCount clips so those indexes stay
 * inside the list. setData only swaps the reference and does not call notifyDataSetChanged.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;

/**
 * 送礼面板的一页礼物（每页 SendGiftsView.GRIDVIEW_ITEM_COUNT 个）。setData 传入全部礼物，
 * 本页显示第 page 页；点击礼物时向 handler 发消息：what 为该礼物在全部礼物中的位置，obj 为礼物。
 */
public class GiftAdapter extends BaseAdapter {
    private final Context context;
    private final int page;
    private final Handler handler;
    /**
     * Starts empty so getCount is 0 before setData. The list given later is held, not copied, and
     * it must not be null because getCount calls size on it.
     */
    private List<GiftBean> list = new ArrayList<>();

    public GiftAdapter(Context context, int page, Handler handler) {
        this.context = context;
        this.page = page;
        this.handler = handler;
    }

    public void setData(List<GiftBean> list) {
        this.list = list;
    }

    private int start() {
        return page * SendGiftsView.GRIDVIEW_ITEM_COUNT;
    }

    @Override
    public int getCount() {
        // With 8 per page and 20 gifts, pages 0 and 1 show 8, page 2 shows 4, and page 3 gives -4,
        // which is clamped to 0.
        return Math.max(0, Math.min(SendGiftsView.GRIDVIEW_ITEM_COUNT, list.size() - start()));
    }

    @Override
    public GiftBean getItem(int position) {
        return list.get(start() + position);
    }

    @Override
    public long getItemId(int position) {
        return start() + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_grid, parent, false);
        }
        final GiftBean gift = getItem(position);
        SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.gift_cover);
        if (!TextUtils.isEmpty(gift.getCover())) {
            cover.setImageURI(Uri.parse(gift.getCover()));
        } else {
            // Clears the image so a recycled row does not keep the previous gift's cover.
            cover.setImageURI((Uri) null);
        }
        ((TextView) convertView.findViewById(R.id.gift_name)).setText(gift.getName());
        ((TextView) convertView.findViewById(R.id.gift_price))
                .setText(String.format(Locale.CHINA, "%d金币", gift.getGoldcoin()));
        convertView.setSelected(gift.getIsChecked() == 1);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what is the index in the full list: with 8 per page, page 2 position 3 gives 19.
                Message msg = handler.obtainMessage(start() + position, gift);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
