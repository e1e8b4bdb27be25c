/*
 * Listens for boot completion, replacement of this package and locale change, and answers each of
 * them in the same way: it schedules periodic widget work, asks for an immediate refresh and
 * redraws every widget.
 */
package ir.jalreza.twa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.jalreza.twa.widget.WidgetRefresher;
import ir.jalreza.twa.widget.WidgetUpdateWorker;

/** Restores refreshing and every visible widget after boot, package replacement or locale change. */
public class WidgetBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context c, Intent intent) {
        // A null intent or a missing action returns early, and any other action falls through
        // doing nothing.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // The periodic schedule is set first, then an immediate refresh is requested, and only
            // then are the widgets redrawn.
            WidgetUpdateWorker.schedulePeriodic(c);
            WidgetUpdateWorker.refreshNow(c);
            WidgetRefresher.redrawAll(c);
        }
    }
}
