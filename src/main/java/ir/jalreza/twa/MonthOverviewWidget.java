package ir.jalreza.twa;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import ir.jalreza.twa.widget.Bars;
import ir.jalreza.twa.widget.BaseWidget;
import ir.jalreza.twa.widget.WidgetRefresher;
import ir.jalreza.twa.widget.WidgetRepository;
import ir.jalreza.twa.widget.WidgetSummary;

/**
 * Month Overview widget.
 *
 * <p>Shows the month label, the shared-workspace chip, a privacy toggle, income and expense with a
 * budget meter and its label, today's spend with spend bars, and the streak — flame, state line and
 * seven day chips. Tapping the widget opens the month page, the streak section opens the streak
 * page, and the privacy control hides or shows the amounts.
 */
public class MonthOverviewWidget extends BaseWidget {

    /** Privacy-toggle broadcast action. */
    public static final String ACTION_TOGGLE_PRIVACY = "ir.jalreza.twa.action.TOGGLE_PRIVACY";

    /** The seven streak day chips, index-matched to {@link WidgetSummary#streakDays}. */
    private static final int[] DAY_IDS = {
        R.id.widget_day_0, R.id.widget_day_1, R.id.widget_day_2,
        R.id.widget_day_3, R.id.widget_day_4, R.id.widget_day_5, R.id.widget_day_6,
    };

    /** Maximum drawable level for {@code setImageLevel}. */
    private static final int CLIP_LEVEL_MAX = 10000;

    /** Width left clear for the spend column beside the spend bars. */
    private static final int SPEND_RESERVE_DP = 140;

    /**
     * Handles the privacy toggle here; every other broadcast goes to BaseWidget.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or null action falls through to super, because equals() on the constant
        // accepts null.
        if (ACTION_TOGGLE_PRIVACY.equals(intent == null ? null : intent.getAction())) {
            // Flip the privacy setting, then redraw every widget.
            WidgetRepository.togglePrivacy(context);
            // Redraws every widget, not just this one, because the privacy flag is read without a
            // widget id and so applies to all of them.
            WidgetRefresher.redrawAll(context);
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    protected RemoteViews build(
            Context context, AppWidgetManager mgr, int appWidgetId, WidgetSummary d) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_month);

        // Request-code slice private to this instance (see requestCodeBase()):
        //   b+1 = privacy toggle, b+2 = root, b+3 = streak column.
        final int b = requestCodeBase();

        // Each tap target gets its own request code, because PendingIntents that differ only in
        // extras would otherwise be merged. b+0 is not used by this widget.
        bindHeader(context, views, d, b);
        bindMonth(context, views, d);
        bindSpend(context, mgr, appWidgetId, views, d);
        bindStreak(context, views, d, b + 3);

        return views;
    }

    /** Today's spend and the spend bars beside it. */
    private void bindSpend(
            Context context, AppWidgetManager mgr, int appWidgetId, RemoteViews views, WidgetSummary d) {
        views.setTextViewText(R.id.widget_today_spent, WidgetRepository.amount(context, d.spentLabel));

        // The bars take the widget width left over beside the spend column.
        Bitmap spend =
                Bars.render(
                        d.spendBars,
                        widthPx(context, mgr, appWidgetId, 250) - dpToPx(context, SPEND_RESERVE_DP),
                        dpToPx(context, 48),
                        dpToPx(context, 2),
                        context.getColor(R.color.widget_bar_paper),
                        context.getColor(R.color.widget_danger_ink),
                        true);
        // INVISIBLE rather than GONE keeps the bar slot's space, so the spend column does not
        // shift when there is no bitmap.
        views.setViewVisibility(R.id.widget_spend_bars, spend == null ? View.INVISIBLE : View.VISIBLE);
        if (spend != null) views.setImageViewBitmap(R.id.widget_spend_bars, spend);
    }

    /** Header: month label, workspace chip, privacy toggle and the root tap target. */
    private void bindHeader(Context context, RemoteViews views, WidgetSummary d, int b) {
        // Without a month label, fall back to the generic title.
        views.setTextViewText(
                R.id.widget_month_label,
                d.jalaliMonthLabel.isEmpty()
                        ? context.getString(R.string.widget_month_title)
                        : d.jalaliMonthLabel);

        // The workspace chip shows only for a shared workspace that has a name.
        boolean shared =
                d.workspaceShared && d.workspaceName != null && !d.workspaceName.isEmpty();
        views.setViewVisibility(R.id.widget_workspace, shared ? View.VISIBLE : View.GONE);
        if (shared) views.setTextViewText(R.id.widget_workspace, d.workspaceName);

        // The icon is the reverse of the state: ic_eye while amounts are hidden, ic_eye_off while
        // they show.
        boolean hidden = WidgetRepository.isPrivacyHidden(context);
        views.setImageViewResource(
                R.id.widget_privacy, hidden ? R.drawable.ic_eye : R.drawable.ic_eye_off);
        // Sends ACTION_TOGGLE_PRIVACY, the action handled in onReceive above.
        views.setOnClickPendingIntent(
                R.id.widget_privacy,
                WidgetRefresher.broadcast(
                        context, MonthOverviewWidget.class, ACTION_TOGGLE_PRIVACY, b + 1));

        // Tapping the widget opens the month page.
        views.setOnClickPendingIntent(R.id.widget_root, WidgetRefresher.openApp(context, d.monthPath, b + 2));
    }

    /** The income / expense rows, the budget meter and its percentage label. */
    private void bindMonth(Context context, RemoteViews views, WidgetSummary d) {
        views.setTextViewText(R.id.widget_income_label, WidgetRepository.amount(context, d.incomeLabel));
        views.setTextViewText(R.id.widget_expense_label, WidgetRepository.amount(context, d.expenseLabel));

        // The meter drawable follows the expense state; its level is the expense ratio clamped to 0..1.
        views.setImageViewResource(R.id.widget_meter, meterFor(d.expenseState));
        // Worked examples: a ratio of 0.425 gives level 4250, 1.3 is capped at 10000, and a
        // negative ratio gives 0.
        views.setInt(
                R.id.widget_meter,
                "setImageLevel",
                Math.round(Math.min(1f, Math.max(0f, d.expenseRatio)) * CLIP_LEVEL_MAX));

        // The percent label, or the no-income line when there is none.
        views.setTextViewText(
                R.id.widget_meter_label,
                d.expensePercentLabel != null
                        ? d.expensePercentLabel
                        : context.getString(R.string.widget_no_income));
        views.setTextColor(R.id.widget_meter_label, context.getColor(inkFor(d.expenseState)));
    }

    /** Right column: the streak — flame, state line, and seven day chips. */
    private void bindStreak(
            Context context, RemoteViews views, WidgetSummary d, int openCode) {
        // Set before the disabled check, so the streak section still opens the streak page when
        // the streak is off.
        views.setOnClickPendingIntent(
                R.id.widget_streak_section, WidgetRefresher.openApp(context, d.streakPath, openCode));

        // When disabled, the flame drawable is left unchanged and only its tint goes faint.
        if (!d.streakEnabled) {
            views.setViewVisibility(R.id.widget_days, View.GONE);
            views.setTextViewText(R.id.widget_state, context.getString(R.string.widget_streak_off));
            views.setTextColor(R.id.widget_state, context.getColor(R.color.widget_on_paper_faint));
            views.setInt(R.id.widget_flame, "setColorFilter", context.getColor(R.color.widget_on_paper_faint));
            return;
        }
        views.setViewVisibility(R.id.widget_days, View.VISIBLE);

        // On a safe streak prefer the next-day label; otherwise the state label, then the day count.
        boolean safeTomorrow = d.streakNextLabel != null && "safe".equals(d.streakState);
        // Fallback order: the next-day label (only when the state is "safe"), then the state
        // label, then the day count.
        String note = safeTomorrow ? d.streakNextLabel : d.streakStateLabel;
        views.setTextViewText(
                R.id.widget_state, note != null ? note : d.streakDaysLabel);
        views.setTextColor(
                R.id.widget_state,
                context.getColor(
                        d.streakAtRisk ? R.color.widget_warning_ink : R.color.widget_on_paper_muted));

        // Precedence: a milestone beats a shield, and a shield beats the plain flame.
        views.setImageViewResource(
                R.id.widget_flame,
                d.streakMilestone
                        ? R.drawable.ic_medal
                        : d.streakShieldedToday ? R.drawable.ic_shield : R.drawable.ic_flame);
        views.setInt(R.id.widget_flame, "setColorFilter", context.getColor(flameFor(d)));

        // Exactly seven chips. Missing days get the empty chip, and days beyond the seventh are
        // ignored.
        for (int i = 0; i < DAY_IDS.length; i++) {
            WidgetSummary.Day day = i < d.streakDays.length ? d.streakDays[i] : null;
            views.setInt(DAY_IDS[i], "setBackgroundResource", chipFor(day));
        }
    }

    // --- Wire string → resource mappings. ---

    /** The meter drawable for the expense state. */
    private int meterFor(String state) {
        // state must not be null, because a switch on a null String throws NullPointerException.
        // Unknown values use the info meter.
        switch (state) {
            case "success":
                return R.drawable.widget_meter_success;
            case "warning":
                return R.drawable.widget_meter_warning;
            case "danger":
                return R.drawable.widget_meter_danger;
            default:
                return R.drawable.widget_meter_info;
        }
    }

    /** The percentage ink for the expense state. */
    private int inkFor(String state) {
        switch (state) {
            case "success":
                return R.color.widget_success_ink;
            case "warning":
                return R.color.widget_warning_ink;
            case "danger":
                return R.color.widget_danger_ink;
            default:
                return R.color.widget_on_paper_faint;
        }
    }

    /** The day chip backdrop for a streak day's state. */
    private int chipFor(WidgetSummary.Day day) {
        if (day == null) return R.drawable.widget_day_empty_paper;
        // day.state must not be null, for the same switch rule as meterFor.
        switch (day.state) {
            case "full":
                return R.drawable.widget_day_full_paper;
            case "light":
                return R.drawable.widget_day_light_paper;
            case "shield":
                return R.drawable.widget_day_shield_paper;
            default:
                // Any state other than full, light or shield marks only today's chip; other days
                // stay empty.
                return day.isToday
                        ? R.drawable.widget_day_today_paper
                        : R.drawable.widget_day_empty_paper;
        }
    }

    /** Which flame ink to draw: warning while at risk, else by flame tier. */
    private int flameFor(WidgetSummary d) {
        // Being at risk overrides every flame tier.
        if (d.streakAtRisk) return R.color.widget_warning_ink;
        switch (d.streakFlameTier) {
            case "gold":
                return R.color.widget_gold;
            case "crimson":
            // Crimson and orange share the danger ink. Amber and spark share the warning ink.
            case "orange":
                return R.color.widget_danger_ink;
            case "amber":
            case "spark":
                return R.color.widget_warning_ink;
            default:
                return R.color.widget_on_paper_faint;
        }
    }
}
