package ir.jalreza.twa;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import backend.SummaryServer;

import ir.jalreza.twa.widget.WidgetRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The Android side the tests run the app in: a home screen, a network and the backend stand-in. */
final class Host {
    static final String TOKEN = "widget-token";
    static final String SIGNED_OUT = "Sign in to the app to see your widget.";

    private Host() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A validated network, which the refresh work waits for. */
    static void online() {
        ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    /**
     * WorkManager as the app gets it, online, but with a fresh in-memory store and every job run
     * on the calling thread.
     */
    static void workInStep() {
        online();
        Configuration config =
                new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(
                context(), config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    private static SummaryServer backend;

    /** The summary that the backend stand-in ships with. */
    static String summary() throws IOException {
        return Files.readString(Path.of("stubs/backend/summary.json"));
    }

    /** Starts the backend stand-in serving this summary for TOKEN, and points the app at it. */
    static void serve(String summaryJson) throws IOException {
        stopBackend();
        backend = new SummaryServer(0, TOKEN, summaryJson);
        System.setProperty("jalreza.api.origin", backend.origin());
    }

    static void stopBackend() {
        if (backend != null) backend.stop();
        backend = null;
    }

    /** After a test: the backend stopped, and WorkManager's singleton and its store dropped. */
    static void reset() {
        stopBackend();
        WorkManagerImpl work = WorkManagerImpl.getInstance();
        if (work != null) work.getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
    }

    /** The web app hands over TOKEN and the store fetches this summary with it. */
    static void signIn(String summaryJson) throws IOException {
        serve(summaryJson);
        WidgetRepository.setToken(context(), TOKEN);
        WidgetRepository.refresh(context());
    }

    /** Places a widget on the home screen, as the launcher does. */
    static int place(Class<? extends AppWidgetProvider> provider) {
        int id = shadowOf(manager()).createWidget(provider, R.layout.widget_loading);
        idle();
        return id;
    }

    static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(context());
    }

    static View view(int widget, int viewId) {
        return shadowOf(manager()).getViewFor(widget).findViewById(viewId);
    }

    static String text(int widget, int viewId) {
        return ((TextView) view(widget, viewId)).getText().toString();
    }

    /** Whether the widget shows this text. */
    static boolean says(int widget, String text) {
        ArrayList<View> found = new ArrayList<>();
        shadowOf(manager()).getViewFor(widget).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static boolean shown(int widget, int viewId) {
        return view(widget, viewId).getVisibility() == View.VISIBLE;
    }

    /** Taps a view of a widget; the activity intent it starts, if any. */
    static Intent tap(int widget, int viewId) {
        view(widget, viewId).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The states of the app's named work, empty when none was enqueued. */
    static List<WorkInfo> work(String name) throws Exception {
        idle(); // WorkManager records a finished run from the main thread.
        return WorkManager.getInstance(context()).getWorkInfosForUniqueWork(name).get();
    }
}
