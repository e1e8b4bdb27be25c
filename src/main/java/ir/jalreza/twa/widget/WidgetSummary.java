/*
 * Turns the JSON body of a widget summary response into one mutable record of public fields that
 * widget drawing code can read directly. parse first checks the body and the top-level "auth"
 * flag, then hands each section object to its own reader, which overwrites only the fields of that
 * group. Any section, key or array entry that is missing keeps the field initialiser, so callers
 * get empty strings, empty arrays and default paths rather than nulls. Fields filled through the
 * private optString helper are the exception: they are null when the key is absent or JSON null.
 */
package ir.jalreza.twa.widget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsed widget summary envelope. Every string here (labels, states,
 * drill-down paths) arrives already resolved, so this is a plain record.
 */
public final class WidgetSummary {
    /**
     * False by default. parse fills the other fields only after this is set true from the
     * envelope, so an unauthenticated result carries every initialiser below.
     */
    public boolean authed;

    // Workspace identity.
    public String workspaceName = "";
    public boolean workspaceShared;

    // Today
    public String spentLabel = "";
    public String paceLabel;
    /**
     * Sentinel for no pace figure. parse writes -1 when "pace_ratio" is null or absent, so readers
     * should test for a negative value before drawing a pace bar.
     */
    public float paceRatio = -1f; // -1 = unavailable
    // Streak
    public boolean streakEnabled = true;
    public String streakDaysLabel = "";
    public String streakCountLabel = "";
    public String streakState = "fresh";
    public String streakStateLabel = "";
    public boolean streakAtRisk;
    public boolean streakShieldedToday;
    public boolean streakCountedToday;
    public boolean streakMilestone;
    public String streakRecordLabel;
    public String streakNextLabel;
    public String streakFlameTier = "unlit";
    /**
     * Arrays start empty rather than null so drawing code can loop over them even when the section
     * or its array is absent.
     */
    public Day[] streakDays = new Day[0];
    /**
     * Drill-down paths double as fallbacks. Each reader passes the current value as the optString
     * default, so these stay in place unless the section supplies "path".
     */
    public String streakPath = "/panel/streak";
    // Upcoming commitments; moreLabel carries an overflow line.
    public String agendaMoreLabel;
    public Commitment[] agenda = new Commitment[0];
    public String agendaEmptyLabel = "";
    public String agendaPath = "/panel/finance/agenda";
    // Month
    public String disposableLabel = "";
    public boolean disposableIsShortfall;
    public String incomeLabel = "";
    public String expenseLabel = "";
    public float expenseRatio = 0f;
    public String expensePercentLabel;
    public String expenseState = "info";
    public String jalaliMonthLabel = "";
    public String monthCountLabel = "";
    /**
     * Filled by readFloats, one float per entry of the "bars" array; non-numeric entries become 0.
     */
    public float[] spendBars = new float[0];
    public String monthPath = "/panel/dashboard";
    // Budget
    public boolean budgetAvailable;
    /**
     * Read with optInt, so a missing or non-numeric "percent" yields 0; the value is not clamped
     * to any range.
     */
    public int budgetPercent;
    public String budgetPercentLabel;
    public String budgetState = "info";
    public boolean budgetIsOver;
    public String budgetSpentLabel;
    public String budgetRemainingLabel;
    public String budgetCeilingLabel;
    public String budgetCaption = "";
    public String budgetOverName;
    public String budgetPath = "/panel/finance/budgets";
    // Prices
    public boolean pricesAvailable;
    public Price[] prices = new Price[0];
    public String pricesPath = "/panel/prices";
    // Net worth
    public boolean netWorthAvailable;
    public String netWorthAmountLabel;
    public String netWorthChangeLabel;
    public String netWorthChangeDir = "flat";
    public boolean hasTrend;
    public float[] trend = new float[0];

    public String updatedLabel = "";

    public static final class Price {
        public String name = "";
        public String priceLabel = "";
        public String changeLabel;
        public String dir = "flat";
    }

    public static final class Day {
        public String state = "empty";
        public boolean isToday;
    }

    /**
     * Each field keeps its initialiser when an agenda item lacks the matching key, except subtitle
     * and amountLabel, which become null.
     */
    public static final class Commitment {
        public String title = "";
        public String subtitle;
        public String dueLabel = "";
        public String remainingLabel = "";
        public String amountLabel;
        public String direction = "outflow";
        public String severity = "info";
        public String type = "";
        public String path = "/panel/dashboard";
    }

    /**
     * Parses the JSON body of a widget summary response. Returns a summary with
     * {@link #authed} false when the body is missing, malformed or not an
     * authenticated envelope.
     */
    public static WidgetSummary parse(String body) {
        WidgetSummary summary = new WidgetSummary();
        // A null or empty body skips JSON parsing and returns the fresh instance, whose authed is
        // false.
        if (body == null || body.isEmpty()) return summary;

        JSONObject root;
        try {
            root = new JSONObject(body);
        } catch (JSONException e) {
            summary.authed = false;
            return summary;
        }

        summary.authed = root.optBoolean("auth", false);
        // Anything but a true "auth" value, including a missing key, leaves authed false and stops
        // before any section is read.
        if (!summary.authed) return summary;

        JSONObject workspace = root.optJSONObject("workspace");
        if (workspace != null) {
            summary.workspaceName = workspace.optString("name", "");
            summary.workspaceShared = workspace.optBoolean("is_shared", false);
        }

        JSONObject today = root.optJSONObject("today");
        if (today != null) {
            summary.spentLabel = today.optString("spent_label", "");
            summary.paceLabel = optString(today, "pace_label");
            // isNull reports true for both a missing key and a JSON null, so either case yields
            // -1. A present value that cannot be read as a number also falls back to -1 through
            // optDouble.
            summary.paceRatio = today.isNull("pace_ratio") ? -1f : (float) today.optDouble("pace_ratio", -1);
        }

        // Each reader returns at once on a null section and writes only its own field group, so
        // the order of these calls does not change the result.
        readStreak(summary, root.optJSONObject("streak"));
        readAgenda(summary, root.optJSONObject("agenda"));
        readMonth(summary, root.optJSONObject("month"));
        readBudget(summary, root.optJSONObject("budget"));
        readPrices(summary, root.optJSONObject("prices"));
        readNetWorth(summary, root.optJSONObject("net_worth"));

        summary.updatedLabel = root.optString("updated_label", "");
        return summary;
    }

    private static void readStreak(WidgetSummary summary, JSONObject section) {
        if (section == null) return;
        summary.streakEnabled = section.optBoolean("enabled", true);
        summary.streakDaysLabel = section.optString("days_label", "");
        summary.streakCountLabel = section.optString("count_label", "");
        summary.streakState = section.optString("state", "fresh");
        summary.streakStateLabel = section.optString("state_label", "");
        summary.streakAtRisk = section.optBoolean("at_risk", false);
        summary.streakShieldedToday = section.optBoolean("shielded_today", false);
        summary.streakCountedToday = section.optBoolean("counted_today", false);
        summary.streakMilestone = section.optBoolean("milestone", false);
        summary.streakRecordLabel = optString(section, "record_label");
        summary.streakNextLabel = optString(section, "next_label");
        summary.streakFlameTier = section.optString("flame_tier", "unlit");
        summary.streakPath = section.optString("path", summary.streakPath);

        JSONArray days = section.optJSONArray("days");
        if (days == null) return;
        // The array is sized to the JSON array, and an entry that is not an object still produces
        // a default Day, so positions line up with the server list. For [{"state":"done"}, 3] the
        // result holds two Days, the second with state "empty" and isToday false.
        Day[] dayList = new Day[days.length()];
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.optJSONObject(i);
            Day day = new Day();
            if (d != null) {
                day.state = d.optString("state", "empty");
                day.isToday = d.optBoolean("is_today", false);
            }
            dayList[i] = day;
        }
        summary.streakDays = dayList;
    }

    /** A JSON-null subtitle or amount is kept as null (absent). */
    private static void readAgenda(WidgetSummary summary, JSONObject section) {
        if (section == null) return;
        summary.agendaMoreLabel = optString(section, "more_label");
        summary.agendaEmptyLabel = section.optString("empty_label", "");
        summary.agendaPath = section.optString("path", summary.agendaPath);
        JSONArray items = section.optJSONArray("items");
        if (items == null) return;
        // As with the streak days, there is one Commitment per JSON entry; a non-object entry
        // yields a Commitment with an empty title and the default dashboard path.
        Commitment[] list = new Commitment[items.length()];
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            Commitment c = new Commitment();
            if (it != null) {
                c.title = it.optString("title", "");
                c.subtitle = optString(it, "subtitle");
                c.dueLabel = it.optString("due_label", "");
                c.remainingLabel = it.optString("remaining_label", "");
                c.amountLabel = optString(it, "amount_label");
                c.direction = it.optString("direction", "outflow");
                c.severity = it.optString("severity", "info");
                c.type = it.optString("type", "");
                // The fallback is the Commitment's own initial path, so an item without "path"
                // opens the dashboard.
                c.path = it.optString("path", c.path);
            }
            list[i] = c;
        }
        summary.agenda = list;
    }

    private static void readMonth(WidgetSummary summary, JSONObject section) {
        if (section == null) return;
        summary.disposableLabel = section.optString("disposable_label", "");
        summary.disposableIsShortfall = section.optBoolean("disposable_is_shortfall", false);
        summary.incomeLabel = section.optString("income_label", "");
        summary.expenseLabel = section.optString("expense_label", "");
        // Defaults to 0 when absent or non-numeric; unlike paceRatio there is no -1 sentinel here.
        summary.expenseRatio = (float) section.optDouble("expense_ratio", 0d);
        summary.expensePercentLabel = optString(section, "expense_percent_label");
        summary.expenseState = section.optString("expense_state", "info");
        summary.jalaliMonthLabel = section.optString("jalali_month_label", "");
        summary.monthCountLabel = section.optString("count_label", "");
        summary.spendBars = readFloats(section.optJSONArray("bars"));
        summary.monthPath = section.optString("path", summary.monthPath);
    }

    private static void readBudget(WidgetSummary summary, JSONObject section) {
        if (section == null) return;
        summary.budgetAvailable = section.optBoolean("available", false);
        summary.budgetPercent = section.optInt("percent", 0);
        summary.budgetPercentLabel = optString(section, "percent_label");
        summary.budgetState = section.optString("state", "info");
        summary.budgetIsOver = section.optBoolean("is_over", false);
        summary.budgetSpentLabel = optString(section, "spent_label");
        summary.budgetRemainingLabel = optString(section, "remaining_label");
        summary.budgetCeilingLabel = optString(section, "ceiling_label");
        summary.budgetCaption = section.optString("caption", "");
        summary.budgetOverName = optString(section, "over_budget_name");
        summary.budgetPath = section.optString("path", summary.budgetPath);
    }

    private static void readPrices(WidgetSummary summary, JSONObject section) {
        if (section == null) return;
        summary.pricesAvailable = section.optBoolean("available", false);
        summary.pricesPath = section.optString("path", summary.pricesPath);
        JSONArray items = section.optJSONArray("items");
        // When "items" is missing, prices keeps its value from the initialiser, the empty array,
        // because readPrices is only called by parse on a new instance.
        if (items == null) return;
        Price[] list = new Price[items.length()];
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            Price p = new Price();
            if (it != null) {
                p.name = it.optString("name", "");
                p.priceLabel = it.optString("price_label", "");
                p.changeLabel = optString(it, "change_label");
                p.dir = it.optString("dir", "flat");
            }
            list[i] = p;
        }
        summary.prices = list;
    }

    private static void readNetWorth(WidgetSummary summary, JSONObject section) {
        if (section == null) return;
        summary.netWorthAvailable = section.optBoolean("available", false);
        summary.netWorthAmountLabel = optString(section, "amount_label");
        summary.netWorthChangeLabel = optString(section, "change_label");
        summary.netWorthChangeDir = section.optString("change_dir", "flat");
        summary.hasTrend = section.optBoolean("has_trend", false);
        // readFloats always returns an array, so trend is never null here, even when hasTrend is
        // true and "trend" is missing.
        summary.trend = readFloats(section.optJSONArray("trend"));
    }

    /** optString that honours an explicit JSON null as absent. */
    private static String optString(JSONObject json, String key) {
        // Returns null for a missing key as well as for a JSON null, because isNull covers both;
        // only a present non-null value is converted to a string.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static float[] readFloats(JSONArray array) {
        // A missing array gives an empty array instead of null, matching the field initialisers.
        if (array == null) return new float[0];
        float[] values = new float[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Entries that cannot be read as numbers become 0, so the result length always matches
            // the JSON array: [1.5, "x", 2] gives {1.5, 0, 2}.
            values[i] = (float) array.optDouble(i, 0d);
        }
        return values;
    }
}
