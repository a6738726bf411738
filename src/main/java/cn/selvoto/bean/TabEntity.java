/*
 * Supplies CommonTabLayout with one tab's title and its selected and unselected icon resource ids,
 * all fixed at construction since there are no setters.
 */
package cn.selvoto.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * CommonTabLayout 的一个标签：标题与选中、未选中时的图标。
 */
public class TabEntity implements CustomTabEntity {

    private String title;
    /**
     * Drawable resource ids handed to the tab layout unchanged; 0 is not a valid resource id.
     */
    private int selectedIcon;
    private int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
