// Stand-in for AMap search 2.x's PoiSearch. Place search is AMap's server, which cannot be reached
// here: every search answers, on the main thread, with success (code 0) and no places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiSearch {

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(), new ArrayList<SuggestionCity>(), 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(result, 0);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    /** What to look for; the stand-in search finds nothing whatever is asked. */
    public static class Query {
        public Query(String keyword, String category, String city) {
        }

        public void setPageSize(int pageSize) {
        }

        public void setPageNum(int pageNum) {
        }

        public void setLimitDiscount(boolean limitDiscount) {
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
        }
    }

    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
        }
    }
}
