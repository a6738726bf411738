/*
 * Callback through which a list asks, with a view, for its next page.
 */
package cn.selvoto.recyclerview;

import android.view.View;

public interface OnListLoadNextPageListener {
    void onLoadNextPage(View view);
}
