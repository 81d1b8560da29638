// Stand-in for Material's BaseTransientBottomBar.SnackbarBaseLayout: the snackbar's tinted frame around its content.
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

public class SnackbarView extends FrameLayout {
    public SnackbarView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.DKGRAY);
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(background);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
