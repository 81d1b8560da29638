// Stand-in for Material's NavigationBarItemView: one bottom-navigation item, showing its icon, title and badge.
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;

public class NavigationBarItemView extends TextView {
    private MenuItem item;
    private int labelVisibilityMode;
    private BadgeDrawable badge;

    public NavigationBarItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setItem(MenuItem item, int labelVisibilityMode) {
        this.item = item;
        this.labelVisibilityMode = labelVisibilityMode;
        setId(item.getItemId());
        setVisibility(item.isVisible() ? VISIBLE : GONE);
        setEnabled(item.isEnabled());
        setSelected(item.isChecked());
        setTypeface(null, item.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
        setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        updateText();
    }

    public void setBadge(BadgeDrawable badge) {
        if (this.badge != null) this.badge.setCallback(null);
        this.badge = badge;
        if (badge != null) badge.setCallback(this);
        updateText();
    }

    // Label (by the visibility mode) followed by the badge number while the badge is visible, e.g. "News (3)"
    private void updateText() {
        if (item == null) return;
        // Mode 0 labels only the checked item and mode 2 labels none. Auto (-1) labels every item
        // here, whereas Material hides unselected labels when there are more than three items.
        boolean labelled = labelVisibilityMode != 2 && (labelVisibilityMode != 0 || item.isChecked());
        String text = labelled && item.getTitle() != null ? item.getTitle().toString() : "";
        if (badge != null && badge.isVisible() && badge.getNumber() > 0) {
            // The number is also written into the label text, which Material does not do.
            text = (text + " (" + badge.getNumber() + ")").trim();
        }
        setText(text);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == badge) {
            updateText();
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == badge || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge != null && badge.isVisible()) {
            badge.updateCenterAndBounds();
            badge.draw(canvas);
        }
    }
}
