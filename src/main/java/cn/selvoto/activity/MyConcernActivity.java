/*
 * Shows the live rooms of the members the logged-in user follows. onCreate posts a signed request
 * to get_follows for the first page of follows. The reply handler then calls gettt once per
 * followed member id. Each gettt reply that has room data is kept as raw JSON in
 * listBeanArrayList, and a new adapter is set on the list. The adapter parses those strings again
 * on every bind: once to fill the row and once to build the LiveBean that a tap passes to
 * VideoPlayActivity. Rows appear in the order the replies arrive.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.ConcerBean;
import cn.selvoto.bean.ConcernListBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.Md5Utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

public class MyConcernActivity extends BaseActivity {
    private ImageButton back;
    private ListView listview_concern;
    /**
     * Host the follow-list URL is built on; gettt spells out the same host in full instead of
     * using this field.
     */
    private static String BaseUri = "http://api.open.garvoza.tv/";//base_url
    /**
     * One raw get_member_live reply per followed member whose data is non-null; the adapter counts
     * and parses these strings directly, so each entry is one row.
     */
    private ArrayList<String> listBeanArrayList;
    private ConcernListBean liveBean;
      private String memberid="";
    /**
     * Member ids from the follow list, in list order; filled only by the loop in the follow-list
     * reply handler.
     */
    private ArrayList<String> lists;
    private ListMyChouChaAdapter adapter;
    private String hh;
    private List<ConcerBean.DataEntity.ListEntity> list;
    private   ConcernListBean.DataEntity data2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_concern);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview_concern = (ListView) findViewById(R.id.listview_concern);
        lists = new ArrayList<String>();
        listBeanArrayList = new ArrayList<>();






        String url = BaseUri + "openapi/member/get_follows";
        //当前的时间
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String times = null;
        // Formatting the clock to whole seconds and parsing it back drops the milliseconds; for a
        // present-day 13-digit millisecond value the first 10 digits are then the whole epoch
        // seconds. If parsing fails, times stays null.
        try {
            Date date = formatter.parse(str);
            long l = date.getTime();
            times = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("times", times);
        String userId = "" + MainApplication.getInstance().getUsId();
        Log.e("userId===", userId);
        // The sign is the MD5 of the page and uid pairs, a fixed string and the same timestamp
        // posted as time, so page, uid and time below must match the values hashed here.
        String md5Sign = Md5Utils.MD5("page=1&uid=" + userId + "&SIGN_SECRET_PLACEHOLDER" + times);
        Log.e("md5Sign===", md5Sign);
        // Only page 1 with a limit of 10 is requested, so at most ten follows get rooms looked up.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("uid", userId)
                .addParams("sdkid", "YOUR_SDK_ID")
                .addParams("time", times)
                .addParams("sign", md5Sign)
                .addParams("page", "1")
                .addParams("limit", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyConcernActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        ConcerBean concerBean;
                        try {
                            // A reply Gson cannot parse is treated like an empty one, so both end
                            // in the same failure toast.
                            concerBean = progressJson(response);
                        } catch (JsonParseException e) {
                            concerBean = null;
                        }
                        if (concerBean == null || concerBean.getData() == null
                                || concerBean.getData().getList() == null) {
                            Toast.makeText(MyConcernActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                         list = concerBean.getData().getList();
                        Log.e("list====",""+list.size());
                        // Starts one get_member_live request per follow; lists began empty in
                        // onCreate and gains one entry per pass, so lists.get(i) is the id just
                        // added.
                        for (int i = 0; i <list.size() ; i++) {
                            lists.add(""+list.get(i).getMemberid());
                            Log.e("list=",lists.get(i));
                            gettt(lists.get(i));
                        }

                    }
                });


    }

    private void gettt(String nn) {
        String url2 = "http://api.open.garvoza.tv/openapi/live/get_member_live";
        //当前的时间
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String times = null;
        try {
            Date date = formatter.parse(str);
            long l = date.getTime();
            times = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("times", times);
        // Unlike the follow-list sign, this one covers only the fixed string and the timestamp,
        // not the member id.
        String memberids = Md5Utils.MD5("SIGN_SECRET_PLACEHOLDER" + times);
        Log.e("memberid", memberids);
        Log.e("nn", nn);
        OkHttpUtils
                .post()
                .url(url2)
                .addParams("sdkid", "YOUR_SDK_ID")
                .addParams("time", times)
                .addParams("sign", memberids)
                .addParams("memberid", nn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyConcernActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                         // hh keeps only the latest reply; with several follows the replies land
                         // in network order, so rows follow arrival order rather than follow
                         // order.
                         hh = response;
                        // A followed user who has never been on air has no room to show.
                        if (progressJson2(hh).getData() != null) listBeanArrayList.add(hh);
                        // A new adapter is built and set after every reply, even one that added no
                        // row, so with three follows the list is rebound three times.
                        adapter = new ListMyChouChaAdapter();
                        listview_concern.setAdapter(adapter);
                     }
                });
    }

    /**
     * Binds rows straight from listBeanArrayList; getItem and getItemId carry no data, so row
     * state lives only in the stored JSON strings.
     */
    class ListMyChouChaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Inflates item_yzb_live only when no recycled view is offered and caches its views in
            // the tag; recycled rows just rebind data.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_yzb_live, null);

                viewHolder.recyclerView_item = (LinearLayout) convertView.findViewById(R.id.recycleView_item);
                viewHolder.video_count = (TextView) convertView.findViewById(R.id.video_count);
                viewHolder.view_count = (TextView) convertView.findViewById(R.id.view_count);
                viewHolder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
                viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.isVip = (ImageView) convertView.findViewById(R.id.isVip);
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // liveBean and data2 are overwritten on every bind and hold only the last row bound;
            // the click handler uses its own final bean instead.
            liveBean = progressJson2(listBeanArrayList.get(position));
            data2 = liveBean.getData();
            viewHolder.userName.setText(data2.getNickname());
            viewHolder.title.setText(data2.getTitle());
            viewHolder.tv_distance.setText(data2.getPraise() + " 赞");
            viewHolder.view_count.setText(data2.getViews() + " 观看");
            // Status 10 marks a room on air; otherwise the label shows when it was made.
            viewHolder.video_count.setText("10".equals(data2.getStatus()) ? "直播中"
                    : DateUtil.timeToStringAgo(Long.parseLong(data2.getCreatetime()) * 1000L));
            // getCover() is a path appended to the image host; Picasso loads it asynchronously
            // into the row's reused ImageView.
            Picasso.with(MyConcernActivity.this).load("http://alcdn.img.garvoza.tv/" + data2.getCover()).into(viewHolder.cover);
            // The data object of the same reply is also mapped to LiveBean for playback; putExtra
            // accepts it only because LiveBean is Serializable or Parcelable.
            final LiveBean bean = new Gson().fromJson(new JsonParser().parse(listBeanArrayList.get(position))
                    .getAsJsonObject().get("data"), LiveBean.class);

            viewHolder.recyclerView_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to LoginActivity instead of the player.
                    if (!MainApplication.getInstance().isLogined()) {
                        startActivity(new Intent(MyConcernActivity.this, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(MyConcernActivity.this, VideoPlayActivity.class);

                        intent.putExtra("bean", bean);
                        startActivity(intent);

                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout recyclerView_item;
            ImageView cover;
            ImageView isVideo;
            ImageView isVip;
            TextView video_count;
            TextView tv_distance;
            TextView view_count;
            TextView userName;
            TextView title;

        }
    }

    @Override
    public void setTag() {
        // TAG becomes the simple class name, MyConcernActivity.
        TAG = this.getClass().getSimpleName();

    }

    /**
     * Each helper builds a new Gson per call; malformed text makes fromJson throw
     * JsonParseException, which only the follow-list handler catches.
     */
    private ConcerBean  progressJson(String json) {
        return new Gson().fromJson(json, ConcerBean.class);
    }
    private ConcernListBean  progressJson2(String json) {
        return new Gson().fromJson(json, ConcernListBean.class);
    }

}
