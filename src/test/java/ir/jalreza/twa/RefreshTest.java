package ir.jalreza.twa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import ir.jalreza.twa.widget.WidgetRepository;
import ir.jalreza.twa.widget.WidgetSummary;
import ir.jalreza.twa.widget.WidgetUpdateWorker;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background refresh through WorkManager against the backend stand-in, and what it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    @Before
    public void setUp() {
        Host.workInStep();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    private static WorkInfo.State periodic() throws Exception {
        return Host.work("jalreza-widget-refresh").get(0).getState();
    }

    /** Runs the worker once through WorkManager. */
    private static WorkInfo runWorker() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(WidgetUpdateWorker.class);
        WorkManager.getInstance(Host.context()).enqueue(request).getResult().get();
        Host.idle();
        return WorkManager.getInstance(Host.context()).getWorkInfoById(request.getId()).get();
    }

    @Test
    public void workerFetchesCachesAndRedraws() throws Exception {
        Host.serve(Host.summary());
        WidgetRepository.setToken(Host.context(), Host.TOKEN);
        int w = Host.place(MonthOverviewWidget.class);
        assertTrue(WidgetRepository.summary(Host.context()).authed);
        assertEquals("Dey 1405", Host.text(w, R.id.widget_month_label));
        assertEquals(WorkInfo.State.ENQUEUED, periodic());
    }

    @Test
    public void aRejectedTokenIsDroppedAndRefreshingStops() throws Exception {
        Host.serve(Host.summary());
        WidgetRepository.setToken(Host.context(), "revoked");
        int w = Host.place(MonthOverviewWidget.class);
        assertFalse(WidgetRepository.hasToken(Host.context()));
        assertNull(WidgetRepository.summary(Host.context()));
        assertEquals(WorkInfo.State.CANCELLED, periodic());
        assertTrue(Host.says(w, Host.SIGNED_OUT));
    }

    @Test
    public void anUnreachableBackendRetriesAndKeepsTheCache() throws Exception {
        Host.signIn(Host.summary());
        int w = Host.place(MonthOverviewWidget.class);
        Host.stopBackend();
        WorkInfo run = runWorker();
        assertEquals(WorkInfo.State.ENQUEUED, run.getState());
        assertEquals(1, run.getRunAttemptCount());
        assertNotNull(WidgetRepository.summary(Host.context()));
        assertEquals("Dey 1405", Host.text(w, R.id.widget_month_label));
    }

    @Test
    public void withoutATokenTheWorkerRedrawsAndStopsRefreshing() throws Exception {
        Host.signIn(Host.summary());
        int w = Host.place(MonthOverviewWidget.class);
        WidgetRepository.clear(Host.context());
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().getState());
        assertEquals(WorkInfo.State.CANCELLED, periodic());
        assertTrue(Host.says(w, Host.SIGNED_OUT));
    }

    @Test
    public void bootPackageReplacementAndLocaleChangeRestoreTheRefresh() throws Exception {
        Host.signIn(Host.summary());
        int w = Host.place(NextCommitmentWidget.class);
        String[] restoring = {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_LOCALE_CHANGED,
        };
        for (String action : restoring) {
            WidgetUpdateWorker.cancelAll(Host.context());
            Host.context().sendBroadcast(new Intent(action));
            Host.idle();
            assertEquals(action, WorkInfo.State.ENQUEUED, periodic());
        }
        WidgetUpdateWorker.cancelAll(Host.context());
        Host.context().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Host.idle();
        assertEquals(WorkInfo.State.CANCELLED, periodic());
        assertEquals("Rent", Host.text(w, R.id.widget_row_0_title));
    }

    @Test
    public void summaryParsingRules() {
        assertFalse(WidgetSummary.parse("not json").authed);
        WidgetSummary signedOut = WidgetSummary.parse("{\"auth\":false,\"month\":{\"income_label\":\"9\"}}");
        assertFalse(signedOut.authed);
        assertEquals("", signedOut.incomeLabel);

        WidgetSummary s = WidgetSummary.parse("{\"auth\":true,"
                + "\"today\":{\"pace_label\":null,\"pace_ratio\":null},"
                + "\"streak\":{\"days\":[{\"state\":\"full\"},7,{\"state\":\"light\",\"is_today\":true}]},"
                + "\"agenda\":{\"items\":[{\"title\":\"Rent\",\"amount_label\":null},\"x\"]},"
                + "\"month\":{\"bars\":[3,\"a\",5],\"expense_ratio\":1.25}}");
        assertTrue(s.authed);
        assertNull(s.paceLabel);
        assertEquals(-1f, s.paceRatio, 0f);
        assertEquals(3, s.streakDays.length);
        assertEquals("empty", s.streakDays[1].state);
        assertTrue(s.streakDays[2].isToday);
        assertNull(s.agenda[0].amountLabel);
        assertEquals("info", s.agenda[1].severity);
        assertArrayEquals(new float[] {3, 0, 5}, s.spendBars, 0f);
        assertEquals(1.25f, s.expenseRatio, 0f);
    }
}
