/*
 * Loads the headline entries once and converts each one into the article bean that
 * InformationAdapter draws. The source entities are kept in a parallel list so a tapped row can be
 * opened by entity type. There is no paging: one request fills the whole list, and an empty result
 * shows the empty view.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.InformationAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.InformationBean;
import cn.selvoto.bean.WanNengBannerBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 资讯（头条）列表：首页头条的全部条目，点击按类型打开话题、用户、动态或网页
 */
public class InformationActivity extends BaseActivity {

    private final List<InformationBean.ArticlesBean> articles = new ArrayList<>();
    /**
     * Holds only the entities that were turned into rows, in the same order, so a list position
     * indexes this list directly.
     */
    private final List<WanNengBannerBean.EntitiesBean> entities = new ArrayList<>();
    private InformationAdapter adapter;
    private TextView tv_empty;

    @Override
    public void setTag() {
        TAG = InformationActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ListView lv_information = (ListView) findViewById(R.id.lv_information);
        // The adapter is built on the articles field, but loaded rows reach it through setData.
        adapter = new InformationAdapter(this, articles);
        // 头条一次全部返回，没有下一页
        adapter.setCallBack(new InformationAdapter.CallBack() {
            @Override
            public void onLoadNextData() {
            }
        });
        lv_information.setAdapter(adapter);
        lv_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on entities being parallel to the adapter rows built in loadData.
                open(entities.get(position));
            }
        });
        loadData();
    }

    private void loadData() {
        DaoUtil.getInstance().adDao.getTouTiao2(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // An empty body or a missing entity list is treated as no entries rather than an
                // error.
                WanNengBannerBean bean = TextUtils.isEmpty(content) ? null : new Gson().fromJson(content, WanNengBannerBean.class);
                List<WanNengBannerBean.EntitiesBean> list = bean == null || bean.getEntities() == null
                        ? Collections.<WanNengBannerBean.EntitiesBean>emptyList() : bean.getEntities();
                List<InformationBean.ArticlesBean> items = new ArrayList<>();
                // Cleared before rebuilding so the parallel list never holds entries from an
                // earlier load.
                entities.clear();
                for (WanNengBannerBean.EntitiesBean entity : list) {
                    // Null entries and entries without a title are skipped in both lists, so the
                    // two lists stay aligned.
                    if (entity == null || entity.getTitle() == null) {
                        continue;
                    }
                    InformationBean.ArticlesBean article = new InformationBean.ArticlesBean();
                    article.setTitle(entity.getTitle());
                    // The entity description is shown where the adapter expects the provider name.
                    article.setProviderName(entity.getDescription());
                    List<InformationBean.ArticlesBean.CoversBean> covers = new ArrayList<>();
                    if (entity.getFile() != null && !TextUtils.isEmpty(entity.getFile().getPath())) {
                        InformationBean.ArticlesBean.CoversBean cover = new InformationBean.ArticlesBean.CoversBean();
                        // At most one cover per row, built from the file path with a fixed host
                        // prefix and thumbnail suffix; rows without a file get an empty cover
                        // list.
                        cover.setUrl("http://cdn-host.example" + entity.getFile().getPath() + "!thumb.common");
                        covers.add(cover);
                    }
                    article.setCovers(covers);
                    items.add(article);
                    entities.add(entity);
                }
                adapter.setData(items);
                tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.d(msg);
                ToastUtil.toast(InformationActivity.this, msg);
                // On failure the current rows are kept, and the empty view depends on the articles
                // field.
                tv_empty.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 与首页头条相同的跳转
     */
    private void open(WanNengBannerBean.EntitiesBean entity) {
        // Only the types tag, user, moment and web open anything; any other type does nothing.
        String type = entity.getType();
        if ("tag".equals(type)) {
            startActivity(new Intent(this, TagActivity.class).putExtra("tagName", entity.getTo()));
        } else if ("user".equals(type)) {
            // For users, "to" holds the numeric user id.
            startActivity(new Intent(this, NewUserInfoActivity.class).putExtra("userId", Integer.parseInt(entity.getTo())));
        } else if ("moment".equals(type) && entity.getMoment() != null) {
            int momentId = entity.getMoment().getId();
            int momentType = entity.getMoment().getType();
            // Moment type 1 is a picture post, and types 2 and 3 open the video page; other types
            // are ignored.
            if (1 == momentType) {
                startActivity(new Intent(this, NewsPictureInfoActivity.class).putExtra("momentId", momentId));
            } else if (2 == momentType || 3 == momentType) {
                startActivity(new Intent(this, NewsVideoInfoActivity.class).putExtra("momentId", momentId));
            }
        } else if ("web".equals(type)) {
            startActivity(new Intent(this, WebPageActivity.class).putExtra("link", entity.getTo()));
        }
    }
}
