package com.dralenia.tvsdk.widget.slidingmenu;

/**
 * 侧滑菜单：SlidingActivityBase 只用到这个类型
 */
public class SlidingMenu {
}
