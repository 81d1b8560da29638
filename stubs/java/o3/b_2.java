// Stand-in for Material's NavigationBarMenuView (R8 name): one item view per menu item, and the badges kept by item id.
package o3;

import android.content.Context;
import android.util.SparseArray;
import android.view.Menu;
import android.widget.LinearLayout;

import l3.a_2;
import y3.c_2;

public class b_2 extends LinearLayout {
    private final OnClickListener itemClick;
    // badges by item id
    public final SparseArray<a_2> t = new SparseArray<>();
    // item views, in menu order
    public c_2[] g;

    public b_2(Context context, OnClickListener itemClick) {
        super(context);
        this.itemClick = itemClick;
        setOrientation(HORIZONTAL);
    }

    // Keeps one item view per menu item, showing its title, check and badge
    public void update(Menu menu, int labelVisibilityMode) {
        while (getChildCount() > menu.size()) removeViewAt(getChildCount() - 1);
        while (getChildCount() < menu.size()) {
            c_2 itemView = new c_2(getContext());
            itemView.setOnClickListener(itemClick);
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        g = new c_2[menu.size()];
        for (int i = 0; i < g.length; i++) {
            g[i] = (c_2) getChildAt(i);
            g[i].setItem(menu.getItem(i), labelVisibilityMode);
            g[i].setBadge(t.get(g[i].getId()));
        }
    }
}
