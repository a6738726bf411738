// Stand-in for TuSDK's GroupFilterItem: one cell of the filter bar.
package org.lasque.tusdk.modules.view.widget.filter;

public class GroupFilterItem {

    public enum GroupFilterItemType {
        TypeFilter
    }

    public GroupFilterItemType type;

    private String filterCode;

    public String getFilterCode() {
        return filterCode;
    }
}
