package ir.jalreza.twa;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import ir.jalreza.twa.widget.BaseWidget;
import ir.jalreza.twa.widget.Ring;
import ir.jalreza.twa.widget.WidgetRefresher;
import ir.jalreza.twa.widget.WidgetRepository;
import ir.jalreza.twa.widget.WidgetSummary;

/**
 * Next Commitment widget.
 *
 * <p>A header with the shared-workspace chip, the month count and a budget ring with its percent
 * label, over an agenda of up to four upcoming commitments: a severity-tinted icon tile, the title
 * with its due label, the amount, and the remaining label. Tapping the widget opens the agenda, the
 * budget box opens the budget page, and each row opens that commitment's own page.
 */
public class NextCommitmentWidget extends BaseWidget {

    /** The four agenda rows, top-down. */
    private static final int[] ROW_IDS = {
        R.id.widget_row_0, R.id.widget_row_1, R.id.widget_row_2, R.id.widget_row_3,
    };
    /** Per-row child views. */
    private static final int[] ICON_IDS = {
        R.id.widget_row_0_icon, R.id.widget_row_1_icon, R.id.widget_row_2_icon, R.id.widget_row_3_icon,
    };
    /**
     * TITLE_IDS, DUE_IDS, AMOUNT_IDS and REMAINING_IDS are index-matched to ROW_IDS. SEPARATOR_IDS
     * has one fewer entry.
     */
    private static final int[] TITLE_IDS = {
        R.id.widget_row_0_title, R.id.widget_row_1_title, R.id.widget_row_2_title, R.id.widget_row_3_title,
    };
    private static final int[] DUE_IDS = {
        R.id.widget_row_0_due, R.id.widget_row_1_due, R.id.widget_row_2_due, R.id.widget_row_3_due,
    };
    private static final int[] AMOUNT_IDS = {
        R.id.widget_row_0_amount, R.id.widget_row_1_amount, R.id.widget_row_2_amount, R.id.widget_row_3_amount,
    };
    private static final int[] REMAINING_IDS = {
        R.id.widget_row_0_remaining, R.id.widget_row_1_remaining,
        R.id.widget_row_2_remaining, R.id.widget_row_3_remaining,
    };
    /** Separators between consecutive rows. */
    private static final int[] SEPARATOR_IDS = {
        R.id.widget_sep_0, R.id.widget_sep_1, R.id.widget_sep_2,
    };

    @Override
    protected RemoteViews build(
            Context context, AppWidgetManager mgr, int appWidgetId, WidgetSummary d) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_agenda);
        // Request-code slice private to this instance (see requestCodeBase()):
        //   b+0 = root, b+1 = budget, b+4+i = row i.
        final int b = requestCodeBase();
        bindHeader(context, views, d, b);
        // Rows use b+4 to b+7, so each row's PendingIntent stays distinct from the root (b) and
        // the budget box (b+1). b+2 and b+3 are unused here.
        bindRows(context, views, d, b + 4);
        return views;
    }

    /** The header: tap target, workspace chip, month count and the budget ring. */
    private void bindHeader(Context context, RemoteViews views, WidgetSummary d, int b) {
        views.setOnClickPendingIntent(R.id.widget_root, WidgetRefresher.openApp(context, d.agendaPath, b));

        // Workspace chip, shown only for a shared workspace that has a name.
        boolean shared =
                d.workspaceShared && d.workspaceName != null && !d.workspaceName.isEmpty();
        views.setViewVisibility(R.id.widget_workspace, shared ? View.VISIBLE : View.GONE);
        if (shared) views.setTextViewText(R.id.widget_workspace, d.workspaceName);
        views.setTextViewText(R.id.widget_count, d.monthCountLabel);
        // The budget box gets its own request code, so its path is not merged with the root's.
        bindBudget(context, views, d, b + 1);

    }

    /**
     * The budget ring ({@link Ring}) and its percentage label, both in the budget state's colour. The
     * box opens the budget page; without a budget only the empty line shows.
     */
    private void bindBudget(Context context, RemoteViews views, WidgetSummary d, int b) {
        views.setOnClickPendingIntent(
                R.id.widget_budget_box, WidgetRefresher.openApp(context, d.budgetPath, b));

        // The click target above is set first, so the budget page still opens in the empty state.
        if (!d.budgetAvailable) {
            // No-budget empty state: the hint line, the ring hidden.
            views.setViewVisibility(R.id.widget_budget_ring, View.GONE);
            views.setViewVisibility(R.id.widget_budget_percent, View.GONE);
            views.setViewVisibility(R.id.widget_budget_empty, View.VISIBLE);
            return;
        }
        views.setViewVisibility(R.id.widget_budget_empty, View.GONE);
        views.setViewVisibility(R.id.widget_budget_ring, View.VISIBLE);
        views.setViewVisibility(R.id.widget_budget_percent, View.VISIBLE);

        // The ring fill and the percent label share the budget state's colour.
        int ink = context.getColor(budgetColour(d.budgetState));
        // The second colour is white at alpha 38 of 255, about 15% opacity. The ring is 46 dp
        // square before conversion to pixels.
        Bitmap ring = Ring.render(
                d.budgetPercent,
                dpToPx(context, 46),
                ink,
                Color.argb(38, 255, 255, 255));
        views.setImageViewBitmap(R.id.widget_budget_ring, ring);
        views.setTextViewText(R.id.widget_budget_percent,
                d.budgetPercentLabel == null ? "" : d.budgetPercentLabel);
        views.setTextColor(R.id.widget_budget_percent, ink);
    }

    /**
     * The agenda: up to four commitment rows and the "more" footer, or the empty line when nothing
     * is due.
     */
    private void bindRows(Context context, RemoteViews views, WidgetSummary d, int rowBase) {
        // agenda must not be null. An empty array also hides the "more" footer, whatever its label
        // says.
        if (d.agenda.length == 0) {
            // No rows, no "more" footer, just the empty line.
            views.setViewVisibility(R.id.widget_rows, View.GONE);
            views.setViewVisibility(R.id.widget_more, View.GONE);
            views.setViewVisibility(R.id.widget_empty, View.VISIBLE);
            views.setTextViewText(R.id.widget_empty, d.agendaEmptyLabel);
            return;
        }
        views.setViewVisibility(R.id.widget_empty, View.GONE);
        views.setViewVisibility(R.id.widget_rows, View.VISIBLE);

        // The "more" footer shows only when there is a label for it.
        boolean showMore = d.agendaMoreLabel != null;
        views.setViewVisibility(R.id.widget_more, showMore ? View.VISIBLE : View.GONE);
        if (showMore) views.setTextViewText(R.id.widget_more, d.agendaMoreLabel);

        // Static rows: show/hide rows 0–3; the separator rides between rows.
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Only the first four commitments are drawn; any beyond ROW_IDS.length are not shown.
            boolean on = i < d.agenda.length;
            views.setViewVisibility(ROW_IDS[i], on ? View.VISIBLE : View.GONE);
            // Separator i-1 sits above row i and follows that row. With two rows, sep_0 shows
            // while sep_1 and sep_2 are gone.
            if (i > 0) views.setViewVisibility(SEPARATOR_IDS[i - 1], on ? View.VISIBLE : View.GONE);
            // Hidden rows are not rebound, so they keep their old content while GONE.
            if (on) bindRow(context, views, i, d.agenda[i], rowBase + i);
        }
    }

    /**
     * One commitment row: the severity-tinted icon tile, the title and due label, the amount and the
     * remaining label. The whole row is the tap target for the commitment's path.
     */
    private void bindRow(
            Context context, RemoteViews views, int row, WidgetSummary.Commitment c, int requestCode) {
        views.setTextViewText(TITLE_IDS[row], c.title);
        // The subtitle is used only when dueLabel is empty. dueLabel itself must not be null, or
        // isEmpty() throws.
        views.setTextViewText(
                DUE_IDS[row], c.dueLabel.isEmpty() && c.subtitle != null ? c.subtitle : c.dueLabel);
        views.setTextViewText(
                AMOUNT_IDS[row], c.amountLabel != null ? WidgetRepository.amount(context, c.amountLabel) : "");
        views.setTextViewText(REMAINING_IDS[row], c.remainingLabel);

        // The icon tile and the remaining label take the severity colour.
        int ink = context.getColor(severityColour(c.severity));
        views.setInt(ICON_IDS[row], "setBackgroundResource", tileFor(c.severity));
        views.setImageViewResource(ICON_IDS[row], iconFor(c.type));
        views.setInt(ICON_IDS[row], "setColorFilter", ink);
        views.setTextColor(REMAINING_IDS[row], ink);

        // Each row has its own request code, so four rows with different paths do not collapse
        // into one PendingIntent.
        views.setOnClickPendingIntent(
                ROW_IDS[row], WidgetRefresher.openApp(context, c.path, requestCode));
    }

    /** The row icon tile’s backdrop, matching its severity. */
    private int tileFor(String severity) {
        // severity must not be null; the same applies in severityColour. Unknown values fall back
        // to info.
        switch (severity) {
            case "danger":
                return R.drawable.widget_tile_danger;
            case "warning":
                return R.drawable.widget_tile_warning;
            default:
                return R.drawable.widget_tile_info;
        }
    }

    /** Severity ink for a row’s icon and remaining label. */
    private int severityColour(String severity) {
        switch (severity) {
            case "danger":
                return R.color.widget_danger;
            case "warning":
                return R.color.widget_warning;
            default:
                return R.color.widget_info;
        }
    }


    /** The budget ring's tint, by budget state. */
    private int budgetColour(String state) {
        switch (state) {
            case "success":
                return R.color.widget_success;
            case "warning":
                return R.color.widget_warning;
            case "danger":
                return R.color.widget_danger;
            default:
                return R.color.widget_info;
        }
    }

    /** The row’s icon drawable, by commitment type. */
    private int iconFor(String type) {
        // type must not be null. Unknown types show the calendar icon.
        switch (type) {
            case "installment":
                return R.drawable.ic_receipt;
            case "recurring":
                return R.drawable.ic_refresh;
            case "budget_period":
                return R.drawable.ic_pie;
            case "debt_due":
                return R.drawable.ic_users;
            case "goal":
                return R.drawable.ic_medal;
            case "subscription_expiry":
                return R.drawable.ic_bell;
            default:
                return R.drawable.ic_calendar;
        }
    }
}
