/*
 * Binds dance categories into draggable rows, built on the item-drag adapter base class. convert
 * fills each row's title, cover and selection overlays. When a dance has child dances, it gives
 * the row's inner recycler a horizontal ItemDragPagerAdapter over those children. That child
 * adapter reports taps back through SelectCallBack: a logged-out user is sent to LoginActivity,
 * and otherwise the tapped child's check flag is toggled.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.utils.DividerItemDecoration;
import cn.selvoto.utils.UIUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemDragAdapter extends BaseItemDraggableAdapter<DanceBean, com.chad.library.adapter.base.BaseViewHolder> {

    /**
     * Holds selected dance names; convert neither reads nor writes it.
     */
    private List<String> mSelectDanceList = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration itemDecoration;
    private Context context;

    private int itemW;
    private int itemH;

    public ItemDragAdapter(List<DanceBean> data, Context context) {
        super(R.layout.item_drag, data);
        this.context = context;
        itemDecoration = new DividerItemDecoration(context, 0);
        itemW = (MainApplication.getWindowWidth() - UIUtils.dpToPx(115)) / 3;
        // The cell height is a third of the window width minus 115 dp, divided by 1.7. With a
        // 1080-pixel window and 115 dp equal to 345 pixels, (1080 - 345) / 3 = 245 and 245 / 1.7
        // gives 144.
        itemH = (int) (((MainApplication.getWindowWidth() - UIUtils.dpToPx(115)) / 3) / 1.7f);
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final DanceBean danceBean) {
        viewHolder.setText(R.id.item_drag_tvtitle, danceBean.getName());
        RoundedImageView iv = viewHolder.getView(R.id.item_drag_riv);
        RoundedImageView ivshadow = viewHolder.getView(R.id.item_drag_rvshadow);
        RoundedImageView ivselect = viewHolder.getView(R.id.item_drag_ivselect);
        LinearLayout view = viewHolder.getView(R.id.item_drag_rLayoutSelect2);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // The cover and its two overlay images share a height of two cell heights plus 2 dp, which
        // is 2 * 144 plus the gap in the example above.
        layoutParams2.height = itemH * 2 + UIUtils.dpToPx(2);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ivshadow.getLayoutParams();
        layoutParams3.height = itemH * 2 + UIUtils.dpToPx(2);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ivselect.getLayoutParams();
        layoutParams4.height = itemH * 2 + UIUtils.dpToPx(2);

        // getCover must not be null here, because its path is read without a check.
        Glide.with(mContext).load("http://images.example" + danceBean.getCover().getPath() + "!thumb.avatar").into(iv);
        // Both selection overlays follow the dance's own check flag, so they change only when the
        // row is bound again.
        viewHolder.setVisible(R.id.item_drag_rLayoutSelect, danceBean.isCheck());
        viewHolder.setVisible(R.id.item_drag_rLayoutSelect2, danceBean.isCheck());
        if (danceBean.getChildDance() != null && danceBean.getChildDance().size() > 0) {
            // Each bind creates a new layout manager and child adapter for this row's recycler,
            // and the shared fields hold whichever row was bound last.
            recyclerView = viewHolder.getView(R.id.item_drag_recycler);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            final ItemDragPagerAdapter myAdapter = new ItemDragPagerAdapter(context, danceBean.getChildDance());
            recyclerView.setAdapter(myAdapter);
            myAdapter.setCallBack(new ItemDragPagerAdapter.SelectCallBack() {
                @Override
                public void onCheck(int position) {
                    // Taps from users who are not logged in open the login screen and leave every
                    // check flag unchanged.
                    if (!MainApplication.getInstance().isLogined()) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        // The position is a flat index into the child list. Checking a child also
                        // checks the parent dance, but unchecking a child leaves the parent's flag
                        // as it is.
                        if (danceBean.getChildDance().get(position).isCheck()) {
                            danceBean.getChildDance().get(position).setCheck(false);
                        } else {
                            danceBean.setCheck(true);
                            danceBean.getChildDance().get(position).setCheck(true);
                        }
                        // Only the child strip is redrawn, so the parent's overlays show the new
                        // parent flag only after this row is bound again.
                        myAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Clearing the adapter stops a recycled row from still showing another dance's
            // children.
            RecyclerView childRecycler = viewHolder.getView(R.id.item_drag_recycler);
            childRecycler.setAdapter(null);
        }
    }
}
