package ir.jalreza.twa.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the widget summary fresh in the background: a periodic refresh every
 * 30 minutes plus an on-demand one-shot refresh, both requiring a network
 * connection.
 *
 * The worker holds no state — it reads the token from storage itself — so
 * process death between runs is a non-event.
 */
public class WidgetUpdateWorker extends Worker {

    /**
     * The two names must differ. The one-shot's REPLACE policy then never touches the periodic
     * job, and each can be cancelled on its own.
     */
    private static final String PERIODIC_NAME = "jalreza-widget-refresh";
    private static final String ONE_SHOT_NAME = "jalreza-widget-refresh-now";
    /**
     * Above WorkManager's 15-minute minimum for periodic work, so the interval is used as given.
     */
    private static final long PERIOD_MINUTES = 30;

    public WidgetUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Checked before any network call. This runs for both the periodic and the one-shot
        // request.
        if (!WidgetRepository.hasToken(context) || !WidgetRefresher.hasDataWidgets(context)) {
            // No token or no data widgets: paint the current states and stop scheduling.
            WidgetRefresher.redrawAll(context);
            // Only the periodic job is cancelled; this run is the one-shot or the periodic itself
            // and ends here.
            cancelPeriodic(context);
            return Result.success();
        }

        boolean fresh = WidgetRepository.refresh(context);
        // Redrawn even when the refresh failed, so widgets reflect whatever state the repository
        // now holds.
        WidgetRefresher.redrawAll(context);

        // If the refresh dropped the token, stop the periodic job.
        if (!WidgetRepository.hasToken(context)) {
            cancelPeriodic(context);
        }
        // If the token was dropped and the refresh failed, retry is still returned. The retried
        // run then finds no token and ends with success.
        return fresh ? Result.success() : Result.retry();
    }

    /** Idempotent: an already-scheduled periodic job is kept. */
    public static void schedulePeriodic(Context context) {
        // Same guard as doWork, so no job is scheduled that would only cancel itself on its first
        // run.
        if (!WidgetRepository.hasToken(context) || !WidgetRefresher.hasDataWidgets(context)) return;
        Constraints online = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                WidgetUpdateWorker.class, PERIOD_MINUTES, TimeUnit.MINUTES)
                .setConstraints(online)
                .build();
        // KEEP: an already-scheduled period is not reset.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(PERIODIC_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /** Enqueues an immediate one-shot refresh, replacing any pending one. */
    public static void refreshNow(Context context) {
        if (!WidgetRepository.hasToken(context) || !WidgetRefresher.hasDataWidgets(context)) return;
        Constraints online = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WidgetUpdateWorker.class)
                .setConstraints(online)
                .build();
        WorkManager.getInstance(context)
                .enqueueUniqueWork(ONE_SHOT_NAME, ExistingWorkPolicy.REPLACE, request);
    }

    /** Cancels all refresh work when no data widgets remain. */
    public static void cancelIfUnused(Context context) {
        if (WidgetRefresher.hasDataWidgets(context)) return;
        cancelAll(context);
    }

    /**
     * Cancels both jobs regardless of token state.
     */
    public static void cancelAll(Context context) {
        WorkManager work = WorkManager.getInstance(context);
        work.cancelUniqueWork(PERIODIC_NAME);
        work.cancelUniqueWork(ONE_SHOT_NAME);
    }

    private static void cancelPeriodic(Context context) {
        // A pending one-shot refresh is left in place.
        WorkManager.getInstance(context).cancelUniqueWork(PERIODIC_NAME);
    }
}
