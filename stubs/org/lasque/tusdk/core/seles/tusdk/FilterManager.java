// Stand-in for TuSDK's FilterManager: holds no filter (see TuSdk.checkFilterManager).
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {

    private static final FilterManager shared = new FilterManager();

    public static FilterManager shared() {
        return shared;
    }

    public interface FilterManagerDelegate {
        void onFilterManagerInited(FilterManager manager);
    }
}
