/*
 * Builds a fixed row of four shortcut buttons (expense, income, debt, agenda), each opening the
 * app at its own path. The build hook ignores the manager, widget id and summary, so every
 * rendering gives the same row, and requiresAuth answers false whatever the state.
 */
package ir.jalreza.twa;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import ir.jalreza.twa.widget.BaseWidget;
import ir.jalreza.twa.widget.WidgetRefresher;
import ir.jalreza.twa.widget.WidgetSummary;

/** Static shortcut row; it opts out of auth. */
public class QuickActionsWidget extends BaseWidget {
    /**
     * Each path is relative and tags its query with source=widget, so every button's target
     * carries that marker.
     */
    private static final String PATH_EXPENSE =
            "/panel/finance/transactions/create?type=expense&source=widget";
    private static final String PATH_INCOME =
            "/panel/finance/transactions/create?type=income&source=widget";
    private static final String PATH_DEBT =
            "/panel/debt/entries/create/debt?source=widget";
    private static final String PATH_AGENDA = "/panel/finance/agenda?source=widget";

    @Override
    protected boolean requiresAuth() {
        return false;
    }

    @Override
    protected RemoteViews build(Context c, AppWidgetManager m, int id, WidgetSummary s) {
        // No data from the summary is used, so the row looks the same whether or not any summary
        // is available.
        return row(c);
    }

    private RemoteViews row(Context c) {
        RemoteViews v = new RemoteViews(c.getPackageName(), R.layout.widget_quick_row);
        bindActions(c, v);
        return v;
    }

    private void bindActions(Context c, RemoteViews v) {
        // Each button gets a distinct offset from requestCodeBase(), so no two of the four
        // PendingIntents share a request code; for example, a base of 100 gives 101, 102, 103 and
        // 104.
        int base = requestCodeBase();
        v.setOnClickPendingIntent(R.id.widget_expense,
                WidgetRefresher.openApp(c, PATH_EXPENSE, base + 1));
        v.setOnClickPendingIntent(R.id.widget_income,
                WidgetRefresher.openApp(c, PATH_INCOME, base + 2));
        v.setOnClickPendingIntent(R.id.widget_debt,
                WidgetRefresher.openApp(c, PATH_DEBT, base + 3));
        v.setOnClickPendingIntent(R.id.widget_agenda,
                WidgetRefresher.openApp(c, PATH_AGENDA, base + 4));
    }
}
