// Stand-in for Material's NavigationBarView: a menu shown as a row of item views (NavigationBarMenuView), one item selected at a time.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;

public class NavigationBarView extends FrameLayout {

    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public final NavigationBarMenuView menuView;
    private final MenuBuilder menu;
    private OnItemSelectedListener itemSelectedListener;
    private int labelVisibilityMode = -1;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuView = new NavigationBarMenuView(context, v -> setSelectedItemId(v.getId()));
        addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The item views follow every change made to the menu
        menu = new MenuBuilder(context) {
            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                for (int i = 0; structureChanged && i < size(); i++) { // added items are checked one at a time
                    ((MenuItemImpl) getItem(i)).setExclusiveCheckable(true);
                    getItem(i).setCheckable(true);
                }
                menuView.update(this, labelVisibilityMode);
            }
        };
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    // The checked item's id, or 0 when none is checked
    public int getSelectedItemId() {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) return menu.getItem(i).getItemId();
        }
        return 0;
    }

    // Selects the item unless the listener refuses it
    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item == null || (itemSelectedListener != null && !itemSelectedListener.onNavigationItemSelected(item))) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) != item) menu.getItem(i).setChecked(false);
        }
        item.setChecked(true);
    }

    // -1 auto, 0 selected item only, 1 labeled, 2 unlabeled
    public int getLabelVisibilityMode() {
        return labelVisibilityMode;
    }

    public void setLabelVisibilityMode(int mode) {
        labelVisibilityMode = mode;
        menuView.update(menu, mode);
    }
}
