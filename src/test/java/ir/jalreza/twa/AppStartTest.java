package ir.jalreza.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.work.WorkInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import ir.jalreza.twa.widget.WidgetRepository;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.PageWebView.class)
public class AppStartTest {

    /** A WebView whose page reports its load progress as the test sets it. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        static int progress;

        @Implementation
        protected int getProgress() {
            return progress;
        }
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    private static MainActivity launch(Intent intent) {
        PageWebView.progress = 0;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent);
        return app.setup().get();
    }

    private static Intent widgetTap(String path) {
        return new Intent(Host.context(), MainActivity.class).putExtra(MainActivity.EXTRA_TARGET_PATH, path);
    }

    private static String url(MainActivity activity) {
        return activity.getBridge().getWebView().getUrl();
    }

    /** Whether the splash screen lets the first frame draw (a held splash cancels the draw). */
    private static boolean splashReleased(MainActivity activity) {
        View content = activity.findViewById(android.R.id.content);
        return !content.getViewTreeObserver().dispatchOnPreDraw();
    }

    @Test
    public void startOpensTheWebAppWithTheAppUserAgent() {
        MainActivity activity = launch(new Intent(Host.context(), MainActivity.class));
        WebView web = activity.getBridge().getWebView();
        assertEquals("https://app.jalreza.ir", web.getUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" JalrezaApp/1.1 (apk)"));
    }

    @Test
    public void splashStaysUntilThePageHasLoaded() {
        MainActivity activity = launch(new Intent(Host.context(), MainActivity.class));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splashReleased(activity));
        PageWebView.progress = 100;
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(130));
        assertTrue(splashReleased(activity));
    }

    @Test
    public void splashGivesUpAfterTwelveSeconds() {
        MainActivity activity = launch(new Intent(Host.context(), MainActivity.class));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(11_900));
        assertFalse(splashReleased(activity));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splashReleased(activity));
    }

    @Test
    public void startKeepsThePeriodicRefreshScheduled() throws Exception {
        Host.workInStep();
        Host.place(MonthOverviewWidget.class);
        WidgetRepository.setToken(Host.context(), Host.TOKEN);
        launch(new Intent(Host.context(), MainActivity.class));
        assertEquals(WorkInfo.State.ENQUEUED, Host.work("jalreza-widget-refresh").get(0).getState());
    }

    @Test
    public void widgetTapOpensItsPageOnAColdStart() {
        Intent tap = widgetTap("/panel/finance/agenda");
        MainActivity activity = launch(tap);
        Host.idle();
        assertEquals("https://app.jalreza.ir/panel/finance/agenda", url(activity));
        assertNull(tap.getStringExtra(MainActivity.EXTRA_TARGET_PATH));
    }

    @Test
    public void widgetTapReachesTheRunningAppAndOnlyOpensAppPaths() {
        MainActivity activity = launch(new Intent(Host.context(), MainActivity.class));
        Intent outside = widgetTap("panel");
        activity.onNewIntent(outside);
        Host.idle();
        assertEquals("https://app.jalreza.ir", url(activity));
        assertNull(outside.getStringExtra(MainActivity.EXTRA_TARGET_PATH));

        activity.onNewIntent(widgetTap("/panel/streak"));
        Host.idle();
        assertEquals("https://app.jalreza.ir/panel/streak", url(activity));
    }
}
