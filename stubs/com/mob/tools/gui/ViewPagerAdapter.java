// Stand-in for MobTools' ViewPagerAdapter: the app only declares a field of this type.
package com.mob.tools.gui;

public abstract class ViewPagerAdapter {
}
