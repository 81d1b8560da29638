package e;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.webview.ListItem;
import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * The menu list's row-click listener: shows the page of the row picked, or opens its submenu.
 */
public final class MenuRowClickListener implements AdapterView.OnItemClickListener {
    private final MainAndWebActivity activity;
    private final ListView list;

    public MenuRowClickListener(MainAndWebActivity activity, ListView list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem picked = (ListItem) list.getItemAtPosition(position);
        // The rows of a submenu are pages; only a main-menu row picks its submenu by position.
        boolean subMenuRow = MainAndWebActivity.mainAndSubmenuListForAdapter != MainAndWebActivity.mainMenuList;
        activity.showMenuOptionPicked2(subMenuRow, position - list.getHeaderViewsCount(), picked, picked.title);
    }
}
