// Stand-in for TuSDK's rotate-and-crop options. The stand-in editor changes nothing, so the
// options are accepted and not used.
package org.lasque.tusdk.impl.components.edit;

public class TuEditTurnAndCutOption {

    public void setSaveToAlbumName(String name) {
    }

    public void setDisplayFiltersSubtitles(boolean display) {
    }

    public void setEnableFilters(boolean enable) {
    }

    public void setEnableFiltersHistory(boolean enable) {
    }

    public void setEnableOnlineFilter(boolean enable) {
    }

    public void setAutoRemoveTemp(boolean autoRemove) {
    }

    public TuEditTurnAndCutFragment fragment() {
        return new TuEditTurnAndCutFragment();
    }
}
