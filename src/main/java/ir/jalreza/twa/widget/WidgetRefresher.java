package ir.jalreza.twa.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ir.jalreza.twa.MainActivity;
import ir.jalreza.twa.MonthOverviewWidget;
import ir.jalreza.twa.NextCommitmentWidget;
import ir.jalreza.twa.QuickActionsWidget;

/** Redraws the placed widgets and builds the PendingIntents behind their taps. */
public final class WidgetRefresher {

    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    private WidgetRefresher() {}

    /** Redraws every placed widget of the three providers from the current store. */
    public static void redrawAll(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        BaseWidget[] providers = {
            new MonthOverviewWidget(), new NextCommitmentWidget(), new QuickActionsWidget(),
        };
        for (BaseWidget provider : providers) {
            provider.draw(context, mgr, ids(context, mgr, provider.getClass()));
        }
    }

    /** Whether a Month Overview or Next Commitment widget is placed. */
    public static boolean hasDataWidgets(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        return ids(context, mgr, MonthOverviewWidget.class).length > 0
                || ids(context, mgr, NextCommitmentWidget.class).length > 0;
    }

    private static int[] ids(Context context, AppWidgetManager mgr, Class<?> provider) {
        return mgr.getAppWidgetIds(new ComponentName(context, provider));
    }

    /** A broadcast of the action to the given provider. */
    public static PendingIntent broadcast(
            Context context, Class<?> provider, String action, int requestCode) {
        Intent intent = new Intent(context, provider).setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, FLAGS);
    }

    /** Opens the app at the given path, or where the web app starts for a null path. */
    public static PendingIntent openApp(Context context, String path, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_TARGET_PATH, path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent, FLAGS);
    }
}
