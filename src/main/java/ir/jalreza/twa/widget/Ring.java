package ir.jalreza.twa.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws a progress ring: the track all around and an arc for the percent. */
public final class Ring {
    private Ring() {}

    /** A square bitmap of the ring; the arc starts at the top and is full at 100 and above. */
    public static Bitmap render(int percent, int size, int ink, int track) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float stroke = size / 8f;
        RectF bounds = new RectF(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(track);
        canvas.drawOval(bounds, paint);
        paint.setColor(ink);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(bounds, -90, Math.min(100, Math.max(0, percent)) * 3.6f, false, paint);
        return bitmap;
    }
}
