package ir.jalreza.twa.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import ir.jalreza.twa.R;

/**
 * The provider under every home-screen widget: draws each placed widget from the cached summary,
 * or the signed-out or loading view for a widget that needs the signed-in data, and starts or stops
 * the background refresh as data widgets are placed and removed.
 */
public abstract class BaseWidget extends AppWidgetProvider {

    /** Request codes each widget instance owns: b+0 to b+7. */
    private static final int REQUEST_CODES_PER_WIDGET = 8;

    /** The widget being drawn; requestCodeBase() derives its slice from it. */
    private int drawingWidgetId;

    /** The widget's views for the given summary. */
    protected abstract RemoteViews build(
            Context context, AppWidgetManager mgr, int appWidgetId, WidgetSummary summary);

    /** Whether the widget shows signed-in data, and so the signed-out and loading states. */
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] appWidgetIds) {
        draw(context, mgr, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // The first widget of this kind is placed: start refreshing (a no-op without a token or a
        // data widget).
        WidgetUpdateWorker.schedulePeriodic(context);
        WidgetUpdateWorker.refreshNow(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        WidgetUpdateWorker.cancelIfUnused(context);
    }

    void draw(Context context, AppWidgetManager mgr, int[] appWidgetIds) {
        WidgetSummary summary = WidgetRepository.summary(context);
        boolean signedIn = WidgetRepository.hasToken(context);
        for (int id : appWidgetIds) {
            drawingWidgetId = id;
            RemoteViews views;
            if (requiresAuth() && (!signedIn || summary != null && !summary.authed)) {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_signed_out);
                views.setOnClickPendingIntent(
                        R.id.widget_root, WidgetRefresher.openApp(context, null, requestCodeBase()));
            } else if (requiresAuth() && summary == null) {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_loading);
            } else {
                views = build(context, mgr, id, summary != null ? summary : WidgetSummary.parse(null));
            }
            mgr.updateAppWidget(id, views);
        }
    }

    /** The first of the request codes private to the widget being drawn. */
    protected int requestCodeBase() {
        return drawingWidgetId * REQUEST_CODES_PER_WIDGET;
    }

    /** The widget's width from its size options, or the given dp before the host reports one. */
    protected int widthPx(Context context, AppWidgetManager mgr, int appWidgetId, int defaultDp) {
        Bundle options = mgr.getAppWidgetOptions(appWidgetId);
        int dp = options == null ? 0 : options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        return dpToPx(context, dp > 0 ? dp : defaultDp);
    }

    protected int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
