package ir.jalreza.twa.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws a row of bars, one per value, scaled to the largest. */
public final class Bars {
    private Bars() {}

    /**
     * A bitmap of the bars, the last one in todayColour when highlightLast is set; null when there
     * are no values or no room for them.
     */
    public static Bitmap render(
            float[] values, int width, int height, int gap, int colour, int todayColour,
            boolean highlightLast) {
        int n = values == null ? 0 : values.length;
        if (n == 0 || height <= 0) return null;
        float barWidth = (width - gap * (n - 1f)) / n;
        if (barWidth <= 0) return null;
        float max = 0;
        for (float v : values) max = Math.max(max, v);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < n; i++) {
            float share = max > 0 ? Math.max(0, values[i]) / max : 0;
            paint.setColor(highlightLast && i == n - 1 ? todayColour : colour);
            float left = i * (barWidth + gap);
            canvas.drawRect(left, height - share * height, left + barWidth, height, paint);
        }
        return bitmap;
    }
}
