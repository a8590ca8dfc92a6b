/*
 * Holds the items of one row's swipe menu in insertion order; getMenuItems returns the list
 * itself, so changes through it change the menu.
 */
package com.draroren.jdpersonnel.ui.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行左滑后露出的菜单，菜单项按加入的顺序从左到右排列，下标从 0 开始
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
