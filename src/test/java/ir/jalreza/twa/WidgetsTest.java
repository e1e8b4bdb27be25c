/*
 * Robolectric tests for the three home-screen widgets: each test gives Host a summary JSON or
 * none, places a widget, then reads text, visibility, drawable levels and resource ids off the
 * rendered views. Tapping a view returns the intent it launches, and the page path is checked on
 * that intent. Two summaries are used: Host.summary() with every field filled, and BARE with most
 * fields absent, to check the fallbacks. setUp and tearDown bracket every test around Host's
 * static calls. The last test checks that the refresh work starts and stops as data widgets are
 * placed and removed.
 */
package ir.jalreza.twa;

import static ir.jalreza.twa.Host.shown;
import static ir.jalreza.twa.Host.tap;
import static ir.jalreza.twa.Host.text;
import static ir.jalreza.twa.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.work.WorkInfo;

import ir.jalreza.twa.widget.WidgetRefresher;
import ir.jalreza.twa.widget.WidgetRepository;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode draws the widget's bitmap drawables, such as the spend bars, with real
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /** A signed-in summary with no month label, no shared workspace, no budget and nothing due. */
    private static final String BARE =
            "{\"auth\":true,\"month\":{\"expense_ratio\":1.3},\"streak\":{\"enabled\":false},"
                    + "\"agenda\":{\"items\":[],\"more_label\":\"+1\",\"empty_label\":\"Nothing due\"}}";

    @Before
    public void setUp() {
        Host.workInStep();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * Each tap yields a launch intent; this is its EXTRA_TARGET_PATH extra, or null when the
     * tapped view sets no path, as on a signed-out widget.
     */
    private static String path(Intent opened) {
        return opened.getStringExtra(MainActivity.EXTRA_TARGET_PATH);
    }

    /**
     * Reads the resource id the ImageView's drawable was inflated from, via Robolectric's shadow,
     * so icon states such as ic_eye and ic_eye_off can be told apart.
     */
    private static int imageRes(int widget, int viewId) {
        return shadowOf(((ImageView) view(widget, viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Like imageRes but for a view's background, which holds state tiles such as the streak day
     * cells and agenda row icons.
     */
    private static int backgroundRes(int widget, int viewId) {
        return shadowOf(view(widget, viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void monthOverviewShowsTheMonthSpendAndStreak() throws Exception {
        Host.signIn(Host.summary());
        int w = Host.place(MonthOverviewWidget.class);
        assertEquals("Dey 1405", text(w, R.id.widget_month_label));
        assertEquals("Family", text(w, R.id.widget_workspace));
        assertEquals("40,000,000 T", text(w, R.id.widget_income_label));
        assertEquals("17,000,000 T", text(w, R.id.widget_expense_label));
        // Level 4250 on the Drawable range of 0 to 10000 is expense over income: 17,000,000 /
        // 40,000,000 = 0.425, which the label below rounds to 43%.
        assertEquals(4250, ((ImageView) view(w, R.id.widget_meter)).getDrawable().getLevel());
        assertEquals("43%", text(w, R.id.widget_meter_label));
        assertEquals("1,200,000 T", text(w, R.id.widget_today_spent));
        ImageView bars = (ImageView) view(w, R.id.widget_spend_bars);
        assertTrue(shown(w, R.id.widget_spend_bars));
        assertNotNull(((BitmapDrawable) bars.getDrawable()).getBitmap());
        assertEquals("Safe until tomorrow", text(w, R.id.widget_state));
        assertTrue(shown(w, R.id.widget_days));
        assertEquals(R.drawable.ic_flame, imageRes(w, R.id.widget_flame));
        // The first streak cell is expected to take the full-day tile and the last cell the today
        // tile.
        assertEquals(R.drawable.widget_day_full_paper,
                backgroundRes(w, R.id.widget_day_0));
        assertEquals(R.drawable.widget_day_today_paper,
                backgroundRes(w, R.id.widget_day_6));
        // The root and the streak section open different pages, so a tap on the section must reach
        // the section's own path rather than the root's.
        assertEquals("/panel/dashboard", path(tap(w, R.id.widget_root)));
        assertEquals("/panel/streak", path(tap(w, R.id.widget_streak_section)));
    }

    @Test
    public void monthOverviewFallsBackWhereTheSummaryIsBare() throws Exception {
        Host.signIn(BARE);
        int w = Host.place(MonthOverviewWidget.class);
        assertEquals("This month", text(w, R.id.widget_month_label));
        assertFalse(shown(w, R.id.widget_workspace));
        // expense_ratio 1.3 is above 1, yet the expected level is 10000, the top of the range, so
        // the meter stops at full.
        assertEquals(10000, ((ImageView) view(w, R.id.widget_meter)).getDrawable().getLevel());
        // The meter label falls back to this text because BARE carries no income.
        assertEquals("No income yet", text(w, R.id.widget_meter_label));
        // streak.enabled is false in BARE, so the state line says the streak is off and the day
        // cells are hidden.
        assertEquals("Streak is off", text(w, R.id.widget_state));
        assertFalse(shown(w, R.id.widget_days));
    }

    @Test
    public void privacyTapMasksAmountsInEveryWidgetUntilTappedAgain() throws Exception {
        Host.signIn(Host.summary());
        int month = Host.place(MonthOverviewWidget.class);
        int agenda = Host.place(NextCommitmentWidget.class);
        assertEquals(R.drawable.ic_eye_off, imageRes(month, R.id.widget_privacy));

        // A tap on one widget masks amounts in every placed widget, including the agenda widget
        // that was not tapped, and swaps the eye icon.
        tap(month, R.id.widget_privacy);
        assertEquals("••••", text(month, R.id.widget_income_label));
        assertEquals("••••", text(month, R.id.widget_today_spent));
        assertEquals("••••", text(agenda, R.id.widget_row_0_amount));
        assertEquals(R.drawable.ic_eye, imageRes(month, R.id.widget_privacy));

        // A second tap on the same button restores the amounts in both widgets.
        tap(month, R.id.widget_privacy);
        assertEquals("40,000,000 T", text(month, R.id.widget_income_label));
        assertEquals("15,000,000 T", text(agenda, R.id.widget_row_0_amount));
    }

    @Test
    public void nextCommitmentShowsTheBudgetRingAndAgendaRows() throws Exception {
        Host.signIn(Host.summary());
        int w = Host.place(NextCommitmentWidget.class);
        assertEquals("Family", text(w, R.id.widget_workspace));
        assertEquals("9 this month", text(w, R.id.widget_count));
        assertTrue(shown(w, R.id.widget_budget_ring));
        assertEquals("64%", text(w, R.id.widget_budget_percent));
        assertFalse(shown(w, R.id.widget_budget_empty));

        assertEquals("Rent", text(w, R.id.widget_row_0_title));
        assertEquals("In 2 days", text(w, R.id.widget_row_0_due));
        assertEquals(R.drawable.ic_refresh, imageRes(w, R.id.widget_row_0_icon));
        assertEquals(R.drawable.widget_tile_warning,
                backgroundRes(w, R.id.widget_row_0_icon));
        // Row 1 is an installment row: its due line shows the installment position, its amount is
        // the empty string, and its remaining slot reads Overdue.
        assertEquals("Installment 4 of 12", text(w, R.id.widget_row_1_due));
        assertEquals("", text(w, R.id.widget_row_1_amount));
        assertEquals("Overdue", text(w, R.id.widget_row_1_remaining));
        // Only two agenda rows are filled, so row 1 and the separator before it show, while row 2
        // and its separator stay hidden.
        assertTrue(shown(w, R.id.widget_row_1) && shown(w, R.id.widget_sep_0));
        assertFalse(shown(w, R.id.widget_row_2) || shown(w, R.id.widget_sep_1));
        assertEquals("+3 more", text(w, R.id.widget_more));
        assertFalse(shown(w, R.id.widget_empty));

        assertEquals("/panel/finance/agenda", path(tap(w, R.id.widget_root)));
        assertEquals("/panel/finance/budgets", path(tap(w, R.id.widget_budget_box)));
        // Each row's path carries the item's kind and id.
        assertEquals("/panel/finance/recurring/7", path(tap(w, R.id.widget_row_0)));
        assertEquals("/panel/finance/installments/3", path(tap(w, R.id.widget_row_1)));
    }

    @Test
    public void nextCommitmentWithoutBudgetOrAgendaShowsTheEmptyLines() throws Exception {
        Host.signIn(BARE);
        int w = Host.place(NextCommitmentWidget.class);
        assertFalse(shown(w, R.id.widget_budget_ring));
        assertTrue(shown(w, R.id.widget_budget_empty));
        // BARE has an empty items list, so the rows and the more line stay hidden even though
        // more_label is set; empty_label fills the empty line.
        assertFalse(shown(w, R.id.widget_rows) || shown(w, R.id.widget_more));
        assertEquals("Nothing due", text(w, R.id.widget_empty));
    }

    @Test
    public void quickActionsOpenTheirPages() {
        // No sign-in is made: quick actions render without a summary, and every path ends with
        // source=widget.
        int w = Host.place(QuickActionsWidget.class);
        assertEquals("Expense", text(w, R.id.widget_expense));
        assertEquals("Income", text(w, R.id.widget_income));
        assertEquals("Debt", text(w, R.id.widget_debt));
        assertEquals("Agenda", text(w, R.id.widget_agenda));
        assertEquals("/panel/finance/transactions/create?type=expense&source=widget",
                path(tap(w, R.id.widget_expense)));
        assertEquals("/panel/finance/transactions/create?type=income&source=widget",
                path(tap(w, R.id.widget_income)));
        assertEquals("/panel/debt/entries/create/debt?source=widget", path(tap(w, R.id.widget_debt)));
        assertEquals("/panel/finance/agenda?source=widget", path(tap(w, R.id.widget_agenda)));
    }

    @Test
    public void dataWidgetsShowSignedOutWithoutATokenOrSignedInSummaryAndLoadingBeforeTheFirst()
            throws Exception {
        // With no token and no summary, both data widgets show the signed-out text while quick
        // actions never do, and the root tap carries no path.
        int month = Host.place(MonthOverviewWidget.class);
        int agenda = Host.place(NextCommitmentWidget.class);
        int quick = Host.place(QuickActionsWidget.class);
        assertTrue(Host.says(month, Host.SIGNED_OUT) && Host.says(agenda, Host.SIGNED_OUT));
        assertFalse(Host.says(quick, Host.SIGNED_OUT));
        assertNull(path(tap(month, R.id.widget_root)));

        // Once a token is set but no summary has arrived, a redraw shows Loading… in both data
        // widgets.
        WidgetRepository.setToken(Host.context(), Host.TOKEN);
        WidgetRefresher.redrawAll(Host.context());
        assertTrue(Host.says(month, "Loading…") && Host.says(agenda, "Loading…"));

        // A summary with auth false brings the signed-out text back even though a token is still
        // stored.
        Host.signIn("{\"auth\":false}");
        WidgetRefresher.redrawAll(Host.context());
        assertTrue(Host.says(month, Host.SIGNED_OUT) && Host.says(agenda, Host.SIGNED_OUT));
    }

    @Test
    public void placingTheFirstDataWidgetStartsTheRefreshAndRemovingTheLastStopsIt() throws Exception {
        Host.serve(Host.summary());
        WidgetRepository.setToken(Host.context(), Host.TOKEN);
        // Setting a token alone enqueues no work under this unique name; placing a data widget
        // does.
        assertTrue(Host.work("jalreza-widget-refresh").isEmpty());
        int w = Host.place(NextCommitmentWidget.class);
        assertEquals(WorkInfo.State.ENQUEUED, Host.work("jalreza-widget-refresh").get(0).getState());
        assertEquals("Rent", text(w, R.id.widget_row_0_title));

        // The widget is first removed from the shadow manager's widgetInfos map by reflection, so
        // when the deleted broadcast arrives no data widget is still listed and the work is
        // expected to end as CANCELLED.
        Map<?, ?> placed = ReflectionHelpers.getField(shadowOf(Host.manager()), "widgetInfos");
        placed.remove(w);
        // The deleted broadcast is handed straight to a new receiver instance, which is how the
        // system delivers it.
        new NextCommitmentWidget().onReceive(Host.context(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, w));
        assertEquals(WorkInfo.State.CANCELLED, Host.work("jalreza-widget-refresh").get(0).getState());
    }
}
