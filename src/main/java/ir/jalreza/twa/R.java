package ir.jalreza.twa;

public final class R {
    private R() { }

    public static final class color {
        private color() { }
        public static int brand = 2131034145;
        public static int brand_dark = 2131034146;
        public static int ic_launcher_background = 2131034170;
        public static int splash_bg = 2131034199;
        public static int widget_bar_paper = 2131034208;
        public static int widget_danger = 2131034209;
        public static int widget_danger_ink = 2131034210;
        public static int widget_gold = 2131034211;
        public static int widget_info = 2131034212;
        public static int widget_info_ink = 2131034213;
        public static int widget_ink = 2131034214;
        public static int widget_ink_soft = 2131034215;
        public static int widget_on_dark = 2131034216;
        public static int widget_on_dark_faint = 2131034217;
        public static int widget_on_dark_muted = 2131034218;
        public static int widget_on_paper = 2131034219;
        public static int widget_on_paper_faint = 2131034220;
        public static int widget_on_paper_muted = 2131034221;
        public static int widget_paper = 2131034222;
        public static int widget_paper_line = 2131034223;
        public static int widget_paper_track = 2131034224;
        public static int widget_success = 2131034225;
        public static int widget_success_ink = 2131034226;
        public static int widget_teal = 2131034227;
        public static int widget_teal_deep = 2131034228;
        public static int widget_teal_ink = 2131034229;
        public static int widget_warning = 2131034230;
        public static int widget_warning_ink = 2131034231;
    }

    public static final class drawable {
        private drawable() { }
        public static int ic_bell = 2131165274;
        public static int ic_calendar = 2131165275;
        public static int ic_eye = 2131165282;
        public static int ic_eye_off = 2131165283;
        public static int ic_flame = 2131165284;
        public static int ic_launcher_background = 2131165285;
        public static int ic_launcher_foreground = 2131165286;
        public static int ic_medal = 2131165287;
        public static int ic_minus = 2131165288;
        public static int ic_pie = 2131165289;
        public static int ic_plus = 2131165290;
        public static int ic_jalreza_logo = 2131165291;
        public static int ic_jalreza_logo_white = 2131165292;
        public static int ic_receipt = 2131165293;
        public static int ic_refresh = 2131165294;
        public static int ic_shield = 2131165295;
        public static int ic_users = 2131165296;
        public static int splash = 2131165311;
        public static int widget_bar_paper = 2131165315;
        public static int widget_bar_paper_today = 2131165316;
        public static int widget_bg_dark = 2131165317;
        public static int widget_card_ink = 2131165318;
        public static int widget_card_ink_flat = 2131165319;
        public static int widget_card_paper = 2131165320;
        public static int widget_card_teal = 2131165321;
        public static int widget_day_empty = 2131165322;
        public static int widget_day_empty_paper = 2131165323;
        public static int widget_day_full = 2131165324;
        public static int widget_day_full_paper = 2131165325;
        public static int widget_day_light = 2131165326;
        public static int widget_day_light_paper = 2131165327;
        public static int widget_day_shield = 2131165328;
        public static int widget_day_shield_paper = 2131165329;
        public static int widget_day_today_paper = 2131165330;
        public static int widget_divider = 2131165331;
        public static int widget_divider_paper = 2131165332;
        public static int widget_meter_danger = 2131165333;
        public static int widget_meter_info = 2131165334;
        public static int widget_meter_success = 2131165335;
        public static int widget_meter_track = 2131165336;
        public static int widget_meter_warning = 2131165337;
        public static int widget_pill_glass = 2131165338;
        public static int widget_pill_paper = 2131165339;
        public static int widget_pill_white = 2131165340;
        public static int widget_tile_brand = 2131165341;
        public static int widget_tile_danger = 2131165342;
        public static int widget_tile_glass = 2131165343;
        public static int widget_tile_info = 2131165344;
        public static int widget_tile_warning = 2131165345;
    }

    public static final class id {
        private id() { }
        public static int widget_action = 2131230915;
        public static int widget_agenda = 2131230916;
        public static int widget_budget_box = 2131230917;
        public static int widget_budget_empty = 2131230918;
        public static int widget_budget_percent = 2131230919;
        public static int widget_budget_ring = 2131230920;
        public static int widget_count = 2131230921;
        public static int widget_day_0 = 2131230922;
        public static int widget_day_1 = 2131230923;
        public static int widget_day_2 = 2131230924;
        public static int widget_day_3 = 2131230925;
        public static int widget_day_4 = 2131230926;
        public static int widget_day_5 = 2131230927;
        public static int widget_day_6 = 2131230928;
        public static int widget_days = 2131230929;
        public static int widget_debt = 2131230930;
        public static int widget_empty = 2131230931;
        public static int widget_expense = 2131230932;
        public static int widget_expense_label = 2131230933;
        public static int widget_flame = 2131230934;
        public static int widget_income = 2131230935;
        public static int widget_income_label = 2131230936;
        public static int widget_meter = 2131230937;
        public static int widget_meter_label = 2131230938;
        public static int widget_month_label = 2131230939;
        public static int widget_more = 2131230940;
        public static int widget_privacy = 2131230941;
        public static int widget_root = 2131230942;
        public static int widget_row_0 = 2131230943;
        public static int widget_row_0_amount = 2131230944;
        public static int widget_row_0_due = 2131230945;
        public static int widget_row_0_icon = 2131230946;
        public static int widget_row_0_remaining = 2131230947;
        public static int widget_row_0_title = 2131230948;
        public static int widget_row_1 = 2131230949;
        public static int widget_row_1_amount = 2131230950;
        public static int widget_row_1_due = 2131230951;
        public static int widget_row_1_icon = 2131230952;
        public static int widget_row_1_remaining = 2131230953;
        public static int widget_row_1_title = 2131230954;
        public static int widget_row_2 = 2131230955;
        public static int widget_row_2_amount = 2131230956;
        public static int widget_row_2_due = 2131230957;
        public static int widget_row_2_icon = 2131230958;
        public static int widget_row_2_remaining = 2131230959;
        public static int widget_row_2_title = 2131230960;
        public static int widget_row_3 = 2131230961;
        public static int widget_row_3_amount = 2131230962;
        public static int widget_row_3_due = 2131230963;
        public static int widget_row_3_icon = 2131230964;
        public static int widget_row_3_remaining = 2131230965;
        public static int widget_row_3_title = 2131230966;
        public static int widget_rows = 2131230967;
        public static int widget_sep_0 = 2131230968;
        public static int widget_sep_1 = 2131230969;
        public static int widget_sep_2 = 2131230970;
        public static int widget_spend_bars = 2131230971;
        public static int widget_spend_section = 2131230972;
        public static int widget_state = 2131230973;
        public static int widget_streak_section = 2131230974;
        public static int widget_today_spent = 2131230975;
        public static int widget_workspace = 2131230976;
    }

    public static final class layout {
        private layout() { }
        public static int activity_main = 2131427356;
        public static int widget_agenda = 2131427373;
        public static int widget_agenda_preview = 2131427374;
        public static int widget_loading = 2131427375;
        public static int widget_month = 2131427376;
        public static int widget_month_preview = 2131427377;
        public static int widget_quick_row = 2131427378;
        public static int widget_signed_out = 2131427379;
        public static int widget_signed_out_compact = 2131427380;
    }

    public static final class mipmap {
        private mipmap() { }
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_background = 2131492865;
        public static int ic_launcher_foreground = 2131492866;
        public static int ic_launcher_round = 2131492867;
    }

    public static final class string {
        private string() { }
        public static int app_name = 2131558428;
        public static int custom_url_scheme = 2131558436;
        public static int package_name = 2131558438;
        public static int title_activity_main = 2131558441;
        public static int widget_agenda = 2131558442;
        public static int widget_agenda_description = 2131558443;
        public static int widget_budget_create = 2131558444;
        public static int widget_budget_month = 2131558445;
        public static int widget_budget_over = 2131558446;
        public static int widget_debt = 2131558447;
        public static int widget_description = 2131558448;
        public static int widget_disposable = 2131558449;
        public static int widget_expense = 2131558450;
        public static int widget_expense_prefix = 2131558451;
        public static int widget_expense_share = 2131558452;
        public static int widget_income = 2131558453;
        public static int widget_income_prefix = 2131558454;
        public static int widget_loading = 2131558455;
        public static int widget_month_description = 2131558456;
        public static int widget_month_title = 2131558457;
        public static int widget_net_worth = 2131558458;
        public static int widget_no_income = 2131558459;
        public static int widget_open_app = 2131558460;
        public static int widget_planner_picker_title = 2131558461;
        public static int widget_planner_title = 2131558462;
        public static int widget_prices_empty = 2131558463;
        public static int widget_prices_title = 2131558464;
        public static int widget_pulse_picker_title = 2131558465;
        public static int widget_quick_picker_title = 2131558466;
        public static int widget_shortfall = 2131558467;
        public static int widget_signed_out_body = 2131558468;
        public static int widget_signed_out_title = 2131558469;
        public static int widget_spend_fortnight = 2131558470;
        public static int widget_spent_today = 2131558471;
        public static int widget_streak_off = 2131558472;
        public static int widget_streak_title = 2131558473;
        public static int widget_streak_unit = 2131558474;
        public static int widget_streak_week = 2131558475;
        public static int widget_toggle_amounts = 2131558476;
    }

    public static final class style {
        private style() { }
        public static int AppTheme = 2131623941;
        public static int AppTheme_NoActionBar = 2131623942;
        public static int AppTheme_NoActionBarLaunch = 2131623943;
    }

    public static final class xml {
        private xml() { }
        public static int config = 2131755008;
        public static int data_extraction_rules = 2131755009;
        public static int file_paths = 2131755010;
        public static int month_overview_widget_info = 2131755011;
        public static int next_commitment_widget_info = 2131755012;
        public static int quick_actions_widget_info = 2131755013;
    }
}
