// Stand-in for Material's BadgeDrawable: a red badge with the unread number, drawn at the top right of the item view it is set on.
package com.google.android.material.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.TextDrawableHelper;

public class BadgeDrawable extends Drawable {
    public final BadgeState state;
    public final TextDrawableHelper textDrawableHelper = new TextDrawableHelper();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public BadgeDrawable(Context context, BadgeState.State savedState) {
        state = new BadgeState(savedState);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 8 * density;
        // Colours and sizes are fixed here rather than read from the theme and saved state as in
        // Material.
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getNumber() {
        return state.currentState.number;
    }

    private String badgeText() {
        return state.hasText() ? state.currentState.text : getNumber() > 0 ? String.valueOf(getNumber()) : "";
    }

    // Measures the text again when it has changed
    public void updateTextWidth() {
        if (textDrawableHelper.textWidthDirty) {
            textDrawableHelper.textWidth = textPaint.measureText(badgeText());
            textDrawableHelper.textWidthDirty = false;
        }
    }

    // Places the badge at the top right of the view it is drawn on
    public void updateCenterAndBounds() {
        updateTextWidth();
        if (getCallback() instanceof View) {
            View anchor = (View) getCallback();
            // Each side of the badge is half the text width plus half the radius, at least the
            // radius: 20px of text with radius 16 gives 24, so the badge is 48 wide, flush right.
            // Material places it by gravity and offsets instead.
            int halfWidth = (int) Math.max(radius, textDrawableHelper.textWidth / 2 + radius / 2);
            setBounds(anchor.getWidth() - 2 * halfWidth, 0, anchor.getWidth(), (int) (2 * radius));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) return;
        canvas.drawRoundRect(b.left, b.top, b.right, b.bottom, radius, radius, circlePaint);
        canvas.drawText(badgeText(), b.exactCenterX(), b.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
