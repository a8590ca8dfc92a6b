package com.draroren.jdpersonnel.ui.widget.swipemenulistview;

/**
 * 为每一行创建菜单：在 create 中向 menu 加入菜单项
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
