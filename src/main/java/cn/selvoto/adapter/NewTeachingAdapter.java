/*
 * Fills each row of a vertical list from one BodyBean section: a title, a tappable description
 * line, a horizontal strip of collection items, a vertical list of moments and an optional footer
 * banner. The description, the rank-list area, the strip's "more" callback and the popup's check
 * entry all start DanceBoxActivity with the same four extras taken from the row's section. The
 * "more" icon opens a PopupWindow anchored to it, and the host window is dimmed to half alpha
 * until the popup is dismissed. The context must be an Activity, because the dimming code casts it
 * to one. Banner taps are routed by the banner's type string.
 */
package cn.selvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.DanceBoxActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.bean.BodyBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.WanNengBannerBean;
import cn.selvoto.utils.DividerItemDecoration;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PopupWindowUtil;
import cn.selvoto.view.BetterRecyclerView;

import com.bumptech.glide.Glide;
import com.linearlistview.LinearListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewTeachingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing sections, held by reference. getCount reports zero rows for a null list, so getView
     * and getItem are only reached when it is non-null.
     */
    private List<BodyBean> dataBody;
    /**
     * Replaced on every getView call, so it only ever holds the adapter of the most recently bound
     * row.
     */
    private DongTaiAdapter mTeachingSelectAdapter;
    private List<MomentsBean> dataList = new ArrayList<>();
    /**
     * The most recently created popup. The check entry's listener reads this field at click time,
     * not at build time.
     */
    private PopupWindow mPopupWindow;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public NewTeachingAdapter(Context context, List<BodyBean> dataBody) {
        this.context = context;
        this.dataBody = dataBody;
    }

    @Override
    public int getCount() {
        return dataBody == null ? 0 : dataBody.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBody.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever sections are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Lookups, the horizontal layout manager and the divider decoration run only when a row is
        // first inflated. Adding the decoration on every bind would stack one more divider each
        // time a row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newteaching, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_newteaching_tv1);
            holder.rvListWeek = (BetterRecyclerView) convertView.findViewById(R.id.item_newteaching_rvListWeek);
            holder.lvdongtai = (LinearListView) convertView.findViewById(R.id.item_newteaching_layoutdongtai);
            holder.tv_dance_des = (TextView) convertView.findViewById(R.id.item_newteaching_tv2);
            holder.rvListWeek.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.ivFooterBanner = (ImageView) convertView.findViewById(R.id.item_newteaching_iv);
            holder.tvBanner = (TextView) convertView.findViewById(R.id.item_newteaching_tvbanner);
            holder.rLayoutBanner = (RelativeLayout) convertView.findViewById(R.id.item_newteaching_rLayoutFootBanner);
            holder.rLayoutRankList = (RelativeLayout) convertView.findViewById(R.id.item_newteaching_rlayoutranklist);
            holder.ivMore = (ImageView) convertView.findViewById(R.id.item_newteaching_ivmore);
            holder.rvListWeek.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final by every listener below. Each bind installs new listeners over the old
        // ones, so a recycled row always opens the section it currently shows.
        final BodyBean bodyBean = (BodyBean) getItem(position);
        holder.tvTitle.setText(bodyBean.getName());
        // Shows the English name when there is one, otherwise a fixed spaced-out label.
        holder.tv_dance_des.setText(TextUtils.isEmpty(bodyBean.getNameEn()) ? "最 近 更 新" : bodyBean.getNameEn());
        holder.tv_dance_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "2131230990", "2131230990");
                context.startActivity(new Intent(
                        context, DanceBoxActivity.class)
                        .putExtra("sectionId", bodyBean.getId())
                        .putExtra("cover", bodyBean.getCover())
                        .putExtra("name", bodyBean.getName())
                        .putExtra("desc", bodyBean.getDescription()));
            }
        });
        holder.lvdongtai.setVisibility(View.VISIBLE);
        //排行榜直接打开合辑界面
        holder.rLayoutRankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "2131230990", "2131230990");
                context.startActivity(new Intent(
                        context, DanceBoxActivity.class)
                        .putExtra("sectionId", bodyBean.getId())
                        .putExtra("cover", bodyBean.getCover())
                        .putExtra("name", bodyBean.getName())
                        .putExtra("desc", bodyBean.getDescription()));
            }
        });
        //弹出popupwindow
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(holder.ivMore, bodyBean);
            }
        });

        /**合辑分类列表数据*/
        final List<MomentsBean> momentsBeanList = bodyBean.getEntities1();
        // When the section has no collection items, the adapter is cleared so a recycled row does
        // not keep showing the previous section's items.
        if (momentsBeanList != null && momentsBeanList.size() > 0) {
            final ListWeekAdapter mListWeekAdapter = new ListWeekAdapter(context, momentsBeanList);
            holder.rvListWeek.setAdapter(mListWeekAdapter);
            // Turns off nested scrolling for the horizontal strip so it does not take part in the
            // outer list's nested scrolling.
            holder.rvListWeek.setNestedScrollingEnabled(false);
            mListWeekAdapter.setCallBack(new ListWeekAdapter.CallBack() {
                @Override
                public void OnClickMore() {
                    MobclickAgent.onEvent(context, "2131230990", "2131230990");
                    context.startActivity(new Intent(
                            context, DanceBoxActivity.class)
                            .putExtra("sectionId", bodyBean.getId())
                            .putExtra("cover", bodyBean.getCover())
                            .putExtra("name", bodyBean.getName())
                            .putExtra("desc", bodyBean.getDescription()));
                }
            });
        } else {
            holder.rvListWeek.setAdapter(null);
        }

        /**动态列表数据*/
        dataList = bodyBean.getEntities();
        // A new DongTaiAdapter is built on every bind from the section's entities, passed in
        // exactly as getEntities returns them.
        mTeachingSelectAdapter = new DongTaiAdapter(dataList, context);
        holder.lvdongtai.setAdapter(mTeachingSelectAdapter);

        /**底部广告栏数据*/
        final WanNengBannerBean.EntitiesBean bannerBean = bodyBean.getAdvertisement();
        holder.rLayoutBanner.setVisibility(bannerBean != null ? View.VISIBLE : View.GONE);
        if (bannerBean != null) {
            holder.rLayoutBanner.setVisibility(View.VISIBLE);
            holder.tvBanner.setText(bannerBean.getTitle());
            if (bannerBean.getFile() != null) {
                // The image URL is the media host, then the file's path, then the "!thumb.common"
                // suffix. No load is started when the banner has no file.
                Glide.with(context).load("http://media-space.example" + bannerBean.getFile().getPath() + "!thumb.common").into(holder.ivFooterBanner);
            }
            holder.rLayoutBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes by type. "tag" opens TagActivity with the to value as the tag name.
                    // "user" opens NewUserInfoActivity with the to value parsed as an int id.
                    // "moment" picks the activity from the moment's type. "web" opens
                    // WebPageActivity with to as the link. Any other type does nothing. A null
                    // type throws a NullPointerException here.
                    if (bannerBean.getType().equals("tag")) {
                        MobclickAgent.onEvent(context, "2131231077", "2131231077");
                        context.startActivity(new Intent(
                                context, TagActivity.class)
                                .putExtra("tagName", bannerBean.getTo()));
                    } else if (bannerBean.getType().equals("user")) {
                        MobclickAgent.onEvent(context, "2131231049", "2131231049");
                        // Integer.parseInt throws NumberFormatException when the to value is not a
                        // decimal integer, for example "12a".
                        context.startActivity(new Intent(
                                context, NewUserInfoActivity.class)
                                .putExtra("userId", Integer.parseInt(bannerBean.getTo())));
                    } else if (bannerBean.getType().equals("moment")) {
                        int momentId = bannerBean.getMoment().getId();
                        int momentType = bannerBean.getMoment().getType();
                        // Moment type 1 opens the picture detail page, and types 2 and 3 open the
                        // video detail page. For example, a moment with type 4 matches neither
                        // branch and the tap does nothing.
                        if (1 == momentType) {
                            MobclickAgent.onEvent(context, "2131231050", "2131231050");
                            context.startActivity(new Intent(
                                    context, NewsPictureInfoActivity.class)
                                    .putExtra("momentId", momentId));

                        } else if (2 == momentType || 3 == momentType) {
                            MobclickAgent.onEvent(context, "2131231051", "2131231051");
                            context.startActivity(new Intent(
                                    context, NewsVideoInfoActivity.class)
                                    .putExtra("momentId", momentId));
                        }
                    } else if (bannerBean.getType().equals("web")) {
                        MobclickAgent.onEvent(context, "2131231123", "2131231123");
                        context.startActivity(new Intent(
                                context, WebPageActivity.class)
                                .putExtra("link", bannerBean.getTo()));
                    }
                }
            });
        } else {
            holder.rLayoutBanner.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Host hook stored through setCallBack.
     */
    public interface CallBack {
        void loadData();
    }

    /**
     * Inflates the popup body with no parent and wires its check entry. That entry dismisses the
     * popup, restores full window alpha, then opens the section's DanceBoxActivity.
     */
    private View getPopupWindowContentView(final BodyBean bodyBean) {
        // 一个自定义的布局，作为显示的内容
        int layoutId = R.layout.pop_newteaching;
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        RelativeLayout layoutCheck = (RelativeLayout) contentView.findViewById(R.id.pop_newteaching_check);
        RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.pop_newteaching_rlayoutDelete);
        layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is built before showPopupWindow assigns mPopupWindow, so the field is
                // read when the click happens. By then it holds the popup that is showing.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    setBackgroundAlpha(1f);
                    MobclickAgent.onEvent(context, "2131230990", "2131230990");
                    context.startActivity(new Intent(
                            context, DanceBoxActivity.class)
                            .putExtra("sectionId", bodyBean.getId())
                            .putExtra("cover", bodyBean.getCover())
                            .putExtra("name", bodyBean.getName())
                            .putExtra("desc", bodyBean.getDescription()));

                }
            }
        });
        return contentView;
    }

    private void showPopupWindow(View anchorView, final BodyBean bodyBean) {
        View contentView = getPopupWindowContentView(bodyBean);
        // Created focusable, so the popup takes key and touch focus while it is open.
        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        ImageView tagup = (ImageView) contentView.findViewById(R.id.iv_tagup);
        ImageView tagdown = (ImageView) contentView.findViewById(R.id.iv_tagdown);
        // When PopupWindowUtil.popShowUp returns true the down tag is shown and the up tag is
        // hidden, and the reverse when it returns false. Both visibilities are set every time
        // because the content view is freshly inflated.
        if (PopupWindowUtil.popShowUp(anchorView, contentView)) {
            tagdown.setVisibility(View.VISIBLE);
            tagup.setVisibility(View.GONE);
        } else {
            tagdown.setVisibility(View.GONE);
            tagup.setVisibility(View.VISIBLE);
        }
        setBackgroundAlpha(0.5f);//设置屏幕透明度
        // An empty ColorDrawable background is the usual PopupWindow setting that lets outside
        // touches and the back key dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // windowPos holds the x and y that PopupWindowUtil computes for the popup's top-left
        // corner. The x value is moved 20 px to the left, for example from 300 to 280, before
        // showAtLocation uses it with TOP|START gravity.
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView);
        int xOff = 20;// 可以自己调整偏移
        windowPos[0] -= xOff;
        LogUtil.d("lalalalala", PopupWindowUtil.popShowUp(anchorView, contentView) + "");
        mPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
        // Registered after showing, and it restores full alpha however the popup closes: an
        // outside tap, the back key or the check entry. When the check entry has already restored
        // alpha, this sets the same value again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    //设置手机屏幕透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Casts the context to Activity, so an adapter built with any other Context throws
        // ClassCastException the first time dimming runs. Window alpha ranges from 0.0, fully
        // transparent, to 1.0, opaque.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Caches the row's child views in the row's tag, so findViewById runs only once per inflated
     * row.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tv_dance_des;
        LinearListView lvdongtai;
        RelativeLayout rLayoutRankList;
        BetterRecyclerView rvListWeek;
        ImageView ivFooterBanner;
        TextView tvBanner;
        RelativeLayout rLayoutBanner;
        ImageView ivMore;
    }
}
