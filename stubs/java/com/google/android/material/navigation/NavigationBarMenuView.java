// Stand-in for Material's NavigationBarMenuView: one item view per menu item, and the badges kept by item id.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.SparseArray;
import android.view.Menu;
import android.widget.LinearLayout;

import com.google.android.material.badge.BadgeDrawable;

public class NavigationBarMenuView extends LinearLayout {
    private final OnClickListener itemClick;
    // badges by item id
    public final SparseArray<BadgeDrawable> badgeDrawables = new SparseArray<>();
    // item views, in menu order
    public NavigationBarItemView[] buttons;

    public NavigationBarMenuView(Context context, OnClickListener itemClick) {
        super(context);
        this.itemClick = itemClick;
        setOrientation(HORIZONTAL);
    }

    // Keeps one item view per menu item, showing its title, check and badge
    public void update(Menu menu, int labelVisibilityMode) {
        while (getChildCount() > menu.size()) removeViewAt(getChildCount() - 1);
        while (getChildCount() < menu.size()) {
            NavigationBarItemView itemView = new NavigationBarItemView(getContext());
            itemView.setOnClickListener(itemClick);
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        buttons = new NavigationBarItemView[menu.size()];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = (NavigationBarItemView) getChildAt(i);
            buttons[i].setItem(menu.getItem(i), labelVisibilityMode);
            buttons[i].setBadge(badgeDrawables.get(buttons[i].getId()));
        }
    }
}
