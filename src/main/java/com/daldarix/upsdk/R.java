package com.daldarix.upsdk;

public final class R {

    public static final class attr {
        public static final int gif = 2130772128;
        public static final int gifViewStyle = 2130772119;
        public static final int layoutManager = 2130772140;
        public static final int paused = 2130772129;
        public static final int reverseLayout = 2130772142;
        public static final int spanCount = 2130772141;
        public static final int stackFromEnd = 2130772143;
        public static final int ups_cp_borderWidth = 2130772179;
        public static final int ups_dpbtn_backgroud_color = 2130772186;
        public static final int ups_dpbtn_bg_second_color = 2130772187;
        public static final int ups_dpbtn_radius = 2130772185;
        public static final int ups_dpbtn_text_color = 2130772188;
        public static final int ups_dpbtn_text_covercolor = 2130772189;
        public static final int ups_rpb_max = 2130772195;
        public static final int ups_rpb_roundColor = 2130772190;
        public static final int ups_rpb_roundProgressColor = 2130772191;
        public static final int ups_rpb_roundWidth = 2130772192;
        public static final int ups_rpb_style = 2130772197;
        public static final int ups_rpb_textColor = 2130772193;
        public static final int ups_rpb_textIsDisplayable = 2130772196;
        public static final int ups_rpb_textSize = 2130772194;
    }

    public static final class color {
        public static final int ups_blue = 2131427389;
        public static final int ups_extra_task_cannotdo = 2131427390;
        public static final int ups_green = 2131427391;
        public static final int ups_loading_progress = 2131427392;
        public static final int ups_main_bg_color = 2131427393;
        public static final int ups_red = 2131427394;
        public static final int ups_yellow = 2131427395;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230794;
    }

    public static final class drawable {
        public static final int banner_dian_blur = 2130837579;
        public static final int banner_dian_focus = 2130837580;
        public static final int btn_main_banner = 2130837581;
        public static final int ups_arrow_down = 2130837582;
        public static final int ups_browser_loading = 2130837583;
        public static final int ups_btn_bg = 2130837584;
        public static final int ups_btn_head_back = 2130837585;
        public static final int ups_btn_head_setting = 2130837586;
        public static final int ups_btn_task_cannotdo = 2130837587;
        public static final int ups_btn_task_finished = 2130837588;
        public static final int ups_btn_task_normal = 2130837589;
        public static final int ups_custom_dialog_bg = 2130837590;
        public static final int ups_day_task_todo = 2130837591;
        public static final int ups_default_icon = 2130837592;
        public static final int ups_detail_task_adbg = 2130837593;
        public static final int ups_icon_binder_bg = 2130837594;
        public static final int ups_main_btn_bg = 2130837595;
        public static final int ups_rounded_rectangle = 2130837596;
        public static final int ups_selected_pressed = 2130837597;
        public static final int ups_setting_divider_line = 2130837598;
        public static final int ups_setting_icon_change = 2130837599;
        public static final int ups_setting_icon_guide = 2130837600;
        public static final int ups_setting_icon_userinfo = 2130837601;
        public static final int ups_setting_menu_bg = 2130837602;
        public static final int ups_task_bg = 2130837603;
        public static final int ups_task_no_list = 2130837604;
        public static final int ups_task_no_network = 2130837605;
        public static final int ups_toast_loading_bg = 2130837606;
        public static final int ups_user_center = 2130837607;
        public static final int uxbg_task_menu = 2130837608;
        public static final int uxc_task_menu_normal = 2130837609;
        public static final int uxc_task_menu_pressed = 2130837610;
    }

    public static final class id {
        public static final int FILL = 2131492898;
        public static final int STROKE = 2131492899;
        public static final int ad_rl = 2131492947;
        public static final int adv_pager = 2131492948;
        public static final int btn_dialog_cancel = 2131493004;
        public static final int btn_dialog_sure = 2131493005;
        public static final int dialog_view = 2131493042;
        public static final int dp_task_detail_download = 2131492994;
        public static final int gv_ups_main = 2131492986;
        public static final int header_arrow = 2131493018;
        public static final int header_content = 2131493013;
        public static final int header_hint_text = 2131493015;
        public static final int header_hint_time = 2131493016;
        public static final int header_progressbar = 2131493017;
        public static final int header_text_layout = 2131493014;
        public static final int id_page_vp = 2131493002;
        public static final int id_switch_tab_ll = 2131492996;
        public static final int id_tab_line_iv = 2131493001;
        public static final int item_touch_helper_previous_elevation = 2131492869;
        public static final int iv_main_ad_banner_view = 2131492987;
        public static final int iv_task_icon = 2131493032;
        public static final int layout_task_points = 2131493033;
        public static final int ll_task_detail_desc = 2131493023;
        public static final int ll_task_detail_steps = 2131493021;
        public static final int ll_ups_ztm_extend = 2131492999;
        public static final int ll_ups_ztm_normal = 2131492997;
        public static final int lv_ups_main = 2131492995;
        public static final int niv_day_task_icon = 2131492968;
        public static final int nslv_task_detail_steps_extra = 2131493022;
        public static final int rl_task_detail = 2131493025;
        public static final int task_list = 2131493009;
        public static final int task_swipe = 2131493008;
        public static final int the_head_layout = 2131492966;
        public static final int the_task_detail_title = 2131493020;
        public static final int title_list = 2131493047;
        public static final int tv_day_task_name = 2131492969;
        public static final int tv_day_task_openapp = 2131492972;
        public static final int tv_day_task_point = 2131492971;
        public static final int tv_day_task_steps = 2131492970;
        public static final int tv_dialog_body = 2131493003;
        public static final int tv_loading_msg = 2131493045;
        public static final int tv_task_appname = 2131493034;
        public static final int tv_task_description = 2131493035;
        public static final int tv_task_detail_description = 2131493024;
        public static final int tv_task_diamond = 2131493037;
        public static final int tv_task_status = 2131493038;
        public static final int tv_task_steps = 2131493036;
        public static final int tv_task_steps_adtext = 2131493044;
        public static final int tv_ups_ztm_extend = 2131493000;
        public static final int tv_ups_ztm_normal = 2131492998;
        public static final int ups_btn_exchange = 2131492985;
        public static final int ups_btn_login_login = 2131492977;
        public static final int ups_btn_password_login = 2131492993;
        public static final int ups_et_login_password = 2131492975;
        public static final int ups_et_login_phone = 2131492974;
        public static final int ups_et_password_captchas = 2131492990;
        public static final int ups_et_password_newpass = 2131492992;
        public static final int ups_et_password_phone = 2131492989;
        public static final int ups_gifview_loading = 2131492964;
        public static final int ups_iv_menu_icon = 2131493040;
        public static final int ups_iv_menu_setting = 2131493012;
        public static final int ups_iv_td_icon = 2131493027;
        public static final int ups_iv_tip_icon = 2131493039;
        public static final int ups_ll_bg = 2131492963;
        public static final int ups_nwiv_image_view = 2131493046;
        public static final int ups_nwiv_td_ads = 2131493026;
        public static final int ups_sv_content = 2131492980;
        public static final int ups_sv_main_pull = 2131492979;
        public static final int ups_sv_task_detail = 2131493019;
        public static final int ups_tl_login_input = 2131492973;
        public static final int ups_tl_password_input = 2131492988;
        public static final int ups_tv_head_back = 2131493010;
        public static final int ups_tv_head_title = 2131493011;
        public static final int ups_tv_login_forget = 2131492976;
        public static final int ups_tv_login_onekey_register = 2131492978;
        public static final int ups_tv_main_total_points = 2131492982;
        public static final int ups_tv_main_uic = 2131492981;
        public static final int ups_tv_menu_desc = 2131493041;
        public static final int ups_tv_now_balance = 2131492983;
        public static final int ups_tv_password_capthas = 2131492991;
        public static final int ups_tv_task_list_notice = 2131493007;
        public static final int ups_tv_td_pkgname = 2131493028;
        public static final int ups_tv_td_pkgsize = 2131493029;
        public static final int ups_tv_td_points = 2131493030;
        public static final int ups_tv_td_steps = 2131493031;
        public static final int ups_tv_today_earn = 2131492984;
        public static final int ups_wv_browser_content = 2131492965;
        public static final int viewGroup = 2131492949;
        public static final int vs_task_detail_stub = 2131493006;
        public static final int wv_credit_main = 2131492967;
        public static final int wv_packet_main = 2131493043;
    }

    public static final class layout {
        public static final int ad_cycle_view = 2130968603;
        public static final int ups_activity_browser = 2130968616;
        public static final int ups_activity_credit = 2130968617;
        public static final int ups_activity_day_task = 2130968618;
        public static final int ups_activity_login = 2130968619;
        public static final int ups_activity_main = 2130968620;
        public static final int ups_activity_password = 2130968621;
        public static final int ups_activity_task_detail = 2130968622;
        public static final int ups_activity_zhuan = 2130968623;
        public static final int ups_activity_zhuan_menu = 2130968624;
        public static final int ups_activity_zhuan_task = 2130968625;
        public static final int ups_dialog_binder_layout = 2130968626;
        public static final int ups_fragment_task_list = 2130968627;
        public static final int ups_include_head_layout = 2130968628;
        public static final int ups_include_head_main = 2130968629;
        public static final int ups_include_pull_head = 2130968630;
        public static final int ups_include_task_detail = 2130968631;
        public static final int ups_include_td_down = 2130968632;
        public static final int ups_include_td_up = 2130968633;
        public static final int ups_item_list_task = 2130968634;
        public static final int ups_item_menu = 2130968635;
        public static final int ups_item_menu_layout = 2130968636;
        public static final int ups_layout_events_webview = 2130968637;
        public static final int ups_list_item_task_steps = 2130968638;
        public static final int ups_loading_dialog_layout = 2130968639;
        public static final int ups_screen_shot_layout = 2130968640;
        public static final int ups_task_no_list = 2130968641;
        public static final int ups_task_no_network = 2130968642;
        public static final int ups_title_popup = 2130968643;
    }

    public static final class string {
        public static final int ups_dialog_binder_body = 2131099669;
        public static final int ups_dialog_login_body = 2131099670;
        public static final int ups_downloaded = 2131099671;
        public static final int ups_hh_refresh_loading = 2131099672;
        public static final int ups_hh_refresh_normal = 2131099673;
        public static final int ups_hh_refresh_time = 2131099674;
        public static final int ups_ic_to_board = 2131099675;
        public static final int ups_login_loading = 2131099676;
        public static final int ups_login_phone_empty = 2131099677;
        public static final int ups_login_phone_right = 2131099678;
        public static final int ups_login_succeed = 2131099679;
        public static final int ups_main_params = 2131099680;
        public static final int ups_menu_change = 2131099681;
        public static final int ups_menu_guide = 2131099682;
        public static final int ups_menu_userinfo = 2131099683;
        public static final int ups_net_check_network = 2131099684;
        public static final int ups_net_data_exception = 2131099685;
        public static final int ups_net_request_data = 2131099686;
        public static final int ups_net_time_out = 2131099687;
        public static final int ups_no_init = 2131099688;
        public static final int ups_password_captchas_empty = 2131099689;
        public static final int ups_password_captching = 2131099690;
        public static final int ups_password_logining = 2131099691;
        public static final int ups_password_pass_empty = 2131099692;
        public static final int ups_password_phone_empty = 2131099693;
        public static final int ups_password_phone_right = 2131099694;
        public static final int ups_title_login = 2131099695;
        public static final int ups_title_password = 2131099696;
        public static final int ups_title_question = 2131099697;
        public static final int ups_title_task_detail = 2131099698;
        public static final int ups_title_task_list = 2131099699;
        public static final int ups_user_no_account = 2131099700;
        public static final int ups_zhuan_menu_day = 2131099701;
        public static final int ups_zhuan_menu_down = 2131099702;
    }

    public static final class style {
        public static final int Widget_GifView = 2131296575;
        public static final int ups_et_input = 2131296576;
        public static final int ups_events_dialog = 2131296577;
        public static final int ups_exit_dialog = 2131296578;
        public static final int ups_loading_dialog = 2131296579;
        public static final int ups_menu_tab = 2131296580;
    }

    public static final class styleable {
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int UpsCircularProgress_ups_cp_borderWidth = 0;
        public static final int ups_download_progress_ups_dpbtn_backgroud_color = 1;
        public static final int ups_download_progress_ups_dpbtn_bg_second_color = 2;
        public static final int ups_download_progress_ups_dpbtn_radius = 0;
        public static final int ups_download_progress_ups_dpbtn_text_color = 3;
        public static final int ups_download_progress_ups_dpbtn_text_covercolor = 4;
        public static final int ups_round_progressbar_ups_rpb_max = 5;
        public static final int ups_round_progressbar_ups_rpb_roundColor = 0;
        public static final int ups_round_progressbar_ups_rpb_roundProgressColor = 1;
        public static final int ups_round_progressbar_ups_rpb_roundWidth = 2;
        public static final int ups_round_progressbar_ups_rpb_style = 7;
        public static final int ups_round_progressbar_ups_rpb_textColor = 3;
        public static final int ups_round_progressbar_ups_rpb_textIsDisplayable = 6;
        public static final int ups_round_progressbar_ups_rpb_textSize = 4;
        public static final int[] CustomTheme = {R.attr.gifViewStyle};
        public static final int[] GifView = {R.attr.gif, R.attr.paused};
        public static final int[] RecyclerView = {16842948, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        public static final int[] UpsCircularProgress = {R.attr.ups_cp_borderWidth};
        public static final int[] ups_download_progress = {R.attr.ups_dpbtn_radius, R.attr.ups_dpbtn_backgroud_color, R.attr.ups_dpbtn_bg_second_color, R.attr.ups_dpbtn_text_color, R.attr.ups_dpbtn_text_covercolor};
        public static final int[] ups_round_progressbar = {R.attr.ups_rpb_roundColor, R.attr.ups_rpb_roundProgressColor, R.attr.ups_rpb_roundWidth, R.attr.ups_rpb_textColor, R.attr.ups_rpb_textSize, R.attr.ups_rpb_max, R.attr.ups_rpb_textIsDisplayable, R.attr.ups_rpb_style};
    }
}
