package cn.selvoto.view;

import android.content.Context;
import android.widget.TextView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreDefaultFooterView;

/**
 * 加载更多的底部视图：cube-sdk 1.0.44 的默认底部，加上可以设置的"没有内容"文字
 */
public class LoadMoreFooterView extends LoadMoreDefaultFooterView {

    private String loadEmpty;

    public LoadMoreFooterView(Context context) {
        super(context);
    }

    /**
     * 装到列表容器上，代替默认底部
     */
    public static LoadMoreFooterView of(LoadMoreContainerBase container) {
        LoadMoreFooterView footer = new LoadMoreFooterView(container.getContext());
        container.setLoadMoreView(footer);
        container.setLoadMoreUIHandler(footer);
        return footer;
    }

    public void setLoad_empty(String loadEmpty) {
        this.loadEmpty = loadEmpty;
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        super.onLoadFinish(container, empty, hasMore);
        if (empty && loadEmpty != null) {
            ((TextView) findViewById(in.srain.cube.R.id.cube_views_load_more_default_footer_text_view)).setText(loadEmpty);
        }
    }
}
