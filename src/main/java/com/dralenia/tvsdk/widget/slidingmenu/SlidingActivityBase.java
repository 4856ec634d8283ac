/*
 * Declares what an activity hosting a SlidingMenu must offer: set the view placed behind the
 * content, hand out the menu, and switch between content, primary menu and secondary menu.
 */
package com.dralenia.tvsdk.widget.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
    public abstract void setBehindContentView(int id);
    public abstract void setBehindContentView(View v);
    public abstract void setBehindContentView(View v, ViewGroup.LayoutParams params);
    public abstract SlidingMenu getSlidingMenu();
    public abstract void toggle();
    public abstract void showContent();
    public abstract void showMenu();
    public abstract void showSecondaryMenu();
    public abstract void setSlidingActionBarEnabled(boolean b);

}
