// Stand-in for Material's SnackbarContentLayout: the snackbar's content row holding its message view.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarContentLayout extends LinearLayout {
    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getMessageView() {
        return findViewById(uk.co.newmillsnypd.nypd.R.id.snackbar_text);
    }
}
