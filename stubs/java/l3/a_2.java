// Stand-in for Material's BadgeDrawable (R8 name): a red badge with the unread number, drawn at the top right of the item view it is set on.
package l3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class a_2 extends Drawable {

    // Stand-in for Material's TextDrawableHelper: e marks the text width as needing measuring again
    public static final class TextDrawableHelper {
        public boolean e = true;
        float textWidth;
    }

    public final d_2 f;
    public final TextDrawableHelper d = new TextDrawableHelper();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public a_2(Context context, c_2 savedState) {
        f = new d_2(savedState);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 8 * density;
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getNumber() {
        return f.b.u;
    }

    private String badgeText() {
        return f.a() ? f.b.text : getNumber() > 0 ? String.valueOf(getNumber()) : "";
    }

    // Measures the text again when it has changed
    public void g() {
        if (d.e) {
            d.textWidth = textPaint.measureText(badgeText());
            d.e = false;
        }
    }

    // Places the badge at the top right of the view it is drawn on
    public void i() {
        g();
        if (getCallback() instanceof View) {
            View anchor = (View) getCallback();
            int halfWidth = (int) Math.max(radius, d.textWidth / 2 + radius / 2);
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
