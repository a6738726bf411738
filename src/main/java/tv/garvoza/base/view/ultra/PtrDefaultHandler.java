/*
 * Base handler that allows a pull only when ultra-ptr's own check finds the content can be pulled
 * down; subclasses must supply onRefreshBegin.
 */
package tv.garvoza.base.view.ultra;

import android.view.View;

/**
 * 默认判断：内容已滚到顶部时才允许下拉（交给 ultra-ptr 的 PtrDefaultHandler 判断）
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
