/*
 * Lets the user pick a place near their saved location and hands it back to the calling screen as
 * a result. On creation it reads the "flag" extra, sets up the list, the load-more footer and the
 * click handler, then initData starts an asynchronous category search around the stored location.
 * searchCity replaces that with a keyword search from page 0, and loadMore asks for the next page
 * of whichever query is current. onPoiSearched accepts only responses whose query equals the
 * current query field and appends them to the shared list. A tap writes the chosen place's city,
 * full address, title and coordinates into the result intent and finishes.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.PositionAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.bean.MyLocationBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.EditTextWithClear;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置界面
 */
public class PositionActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private EditTextWithClear et_search_input;//搜索框
    private ListView lv_position;//位置列表
    private LoadMoreListViewContainer loadMoreListViewContainer;//上拉加载更多

    /**
     * Handed to the adapter when it is built; onPoiSearched changes this list in place and then
     * notifies the adapter, so the field must never be reassigned.
     */
    private List<PoiItem> dataList = new ArrayList<>();//存储请求到的数据加到这里面
    private PositionAdapter positionAdapter;//位置适配器

    /**
     * Last accepted result; loadMore reads its page count, and while it is null no further page is
     * requested.
     */
    private PoiResult poiResult;//查询结果
    private List<PoiItem> poiItems;//展示的结果
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Category names joined by '|', sent as the POI type on every query.
     */
    private String ctgr = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";//POI分类名称。
    /**
     * Zero-based; searchCity resets it to 0 and loadMore raises it by one per page.
     */
    private int currentPage = 0;//当前页面，从0开始计数

    /**
     * Set by searchCity and cleared by the first non-empty response, so only that response empties
     * the old list before appending.
     */
    private boolean isSearch = false;//是否为搜索数据，搜索之后，先清空之前列表中的数据
    private MyLocationBean myLocationBean;
    private LatLonPoint latLonPoint;//地理坐标点：lat,lon
    private boolean isNecessary = false;//是否必须选择位置（为false时列表首项为“不显示位置”）
    /**
     * Radius given to every SearchBound around latLonPoint.
     */
    private int Juli = 10000;

    @Override
    public void setTag() {
        TAG = PositionActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
        // Read before initView because the adapter and the click handler both branch on it.
        isNecessary = getIntent().getExtras().getBoolean("flag", false);

        et_search_input = (EditTextWithClear) findViewById(R.id.et_search_input);
        lv_position = (ListView) findViewById(R.id.lv_position);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        // initView runs first so the adapter and listeners exist before initData starts the
        // search.
        initView();
        initData();
    }

    //根据输入搜索
    public void searchCity(View view) {
        String s = et_search_input.getText().toString();
        isSearch = true;
        currentPage = 0;
        searchPoi(s);
    }

    /**
     * 读取保存的当前位置，并搜索其周边的地点
     */
    private void initData() {
        myLocationBean = DaoUtil.getInstance().getMyLocation();
        // With no saved location, query, poiSearch and latLonPoint stay null: searchPoi returns
        // early and loadMore stops because poiResult is null.
        if(myLocationBean == null){
            ToastUtil.toast(this, "哎呀，位置获取失败了，请检查网络和权限");
            return;
        }
        ToastUtil.toast(this, "正在获取附近的地点信息");
        latLonPoint = new LatLonPoint(myLocationBean.getLatitude(), myLocationBean.getLongitude());
        // City code is preferred; the city name is used only when the code is null or empty.
        String city = myLocationBean.getCityCode();
        if(TextUtils.isEmpty(city)){
            city = myLocationBean.getCity();
        }
        // Empty keyword means a nearby search restricted to the categories.
        query = new PoiSearch.Query("", ctgr, city);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);//设置查询页码
        query.setLimitDiscount(false);//设置查询结果是否只返回优惠信息，false为返回所有信息
        query.setLimitGroupbuy(false);//设置查询的POI中是否只展示团购信息

        // loadMore reuses this instance and query, so paging continues the search started here.
        poiSearch = new PoiSearch(this, query);
        // 设置回调数据的监听器
        poiSearch.setOnPoiSearchListener(this);
        //构建 PoiSearch的bound 对象，设置周边搜索的中心点以及边界
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, Juli, true));// 设置查找点以及查找范围。
        poiSearch.searchPOIAsyn();// 异步查询
    }

    //输入查询
    public void searchPoi(String key) {
        // Also guards latLonPoint, which is set only after a location was loaded.
        if (myLocationBean == null) {
            return;
        }
        String city = myLocationBean.getCityCode();
        if(TextUtils.isEmpty(city)){
            city = myLocationBean.getCity();
        }
        if (TextUtils.isEmpty(ctgr)) {
            query = new PoiSearch.Query("", ctgr, city);
        } else {
            // ctgr is a non-empty constant, so this branch, which uses the typed keyword, is the
            // one taken.
            query = new PoiSearch.Query(key, ctgr, city);
        }
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        // Called from searchCity this is always page 0.
        query.setPageNum(currentPage);//设置查询页码
        query.setLimitDiscount(false);//设置查询结果是否只返回优惠信息，false为返回所有信息
        query.setLimitGroupbuy(false);//设置查询的POI中是否只展示团购信息

        poiSearch = new PoiSearch(this, query);
        // 设置回调数据的监听器
        poiSearch.setOnPoiSearchListener(this);
        //构建 PoiSearch的bound 对象，设置周边搜索的中心点以及边界
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, Juli, true));// 设置查找点以及查找范围。
        poiSearch.searchPOIAsyn();// 异步查询
    }

    //初始化
    private void initView() {
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The click handler assumes that when isNecessary is false, row 0 is an extra item not
        // backed by dataList.
        positionAdapter = new PositionAdapter(isNecessary, dataList, this);
        lv_position.setAdapter(positionAdapter);

        // 使用默认的FootView
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // 上拉加载时
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadMore();
            }
        });
        // listview的条目点击事件
        lv_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isNecessary) {
                    // Rows map straight onto dataList when a place is required.
                    PoiItem poiItem = dataList.get(position);
                    // addressFull joins city, district and snippet with no separators.
                    setResult(RESULT_OK, new Intent().putExtra("cityName", poiItem.getCityName())
                            .putExtra("addressFull", poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet())
                            .putExtra("address", poiItem.getTitle())
                            .putExtra("latitude", poiItem.getLatLonPoint().getLatitude())
                            .putExtra("longitude", poiItem.getLatLonPoint().getLongitude()));
                } else {
                    //首项为不显示位置，返回空数据
                    if (position == 0) {
                        // The "no location" choice returns empty strings and 0 for both
                        // coordinates.
                        setResult(RESULT_OK, new Intent().putExtra("cityName", "")
                                .putExtra("addressFull", "")
                                .putExtra("address", "")
                                .putExtra("latitude", 0D)
                                .putExtra("longitude", 0D));
                    } else {
                        // Shift by one to skip the extra first row, e.g. row 3 reads dataList
                        // index 2.
                        PoiItem poiItem = dataList.get(position - 1);
                        setResult(RESULT_OK, new Intent().putExtra("cityName", poiItem.getCityName())
                                .putExtra("addressFull", poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet())
                                .putExtra("address", poiItem.getTitle())
                                .putExtra("latitude", poiItem.getLatLonPoint().getLatitude())
                                .putExtra("longitude", poiItem.getLatLonPoint().getLongitude()));
                    }
                }
                // Closes the screen so the caller receives the result just set.
                finish();
            }
        });
    }

    //加载更多
    public void loadMore() {
        // With 3 pages and currentPage 1, 2 > 1 so page 2 is requested; at currentPage 2, 2 > 2
        // fails and the footer is finished instead.
        if (poiResult != null && poiResult.getPageCount() - 1 > currentPage) {
            currentPage++;
            query.setPageNum(currentPage);//设置查询页码
            poiSearch.searchPOIAsyn();//开始请求
        } else {
            loadMoreListViewContainer.loadMoreFinish(false, false);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // Drops responses for any query that is no longer current, such as a nearby page
                // arriving after a new keyword search began.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        // Only the first page of a new keyword search replaces the list; later
                        // pages append.
                        if (isSearch) {
                            isSearch = false;
                            dataList.clear();
                        }
                        dataList.addAll(poiItems);
                        positionAdapter.notifyDataSetChanged();

                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // Both empty cases finish the footer in the same way.
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                    } else {
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                    }
                }
            } else {
                // A success code with a null result or query also finishes the footer.
                loadMoreListViewContainer.loadMoreFinish(true, true);
            }
        } else if (rCode == 27) {
            // Error codes only show a toast; the list and the footer state are left unchanged.
            ToastUtil.toast(this, R.string.network_unavailable);
        } else if (rCode == 32) {
            ToastUtil.toast(this, "key验证无效！");
        } else {
            ToastUtil.toast(this, "其他错误：" + rCode);
        }
    }

}
