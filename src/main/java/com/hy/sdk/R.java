package com.hy.sdk;

public final class R {

    private R() {}

    public static final class anim {
        public static int slide_in_right = 2130772008;
        public static int slide_up_fade_out = 2130772009;

        private anim() {}
    }

    public static final class color {
        public static int agreement_color = 2131099675;
        public static int btn_confirm_color = 2131099723;
        public static int btn_text2_color = 2131099724;
        public static int hy_loading_solid_color = 2131099810;
        public static int inputTextColor = 2131099836;
        public static int link_text_color = 2131099837;
        public static int title1_color = 2131100427;
        public static int title_color = 2131100428;

        private color() {}
    }

    public static final class dimen {
        public static int hy_size_110 = 2131165400;
        public static int hy_size_12 = 2131165401;
        public static int hy_size_46 = 2131165402;
        public static int hy_size_8 = 2131165403;

        private dimen() {}
    }

    public static final class drawable {
        public static int add_account_style = 2131230843;
        public static int btn_account_bg = 2131230978;
        public static int btn_cancel_bg = 2131230979;
        public static int btn_dropdown_menu = 2131230984;
        public static int btn_login_bg = 2131230985;
        public static int check_bg = 2131230990;
        public static int checkbox_selector = 2131230991;
        public static int checkbox_style = 2131230992;

        public static int dialog_bg = 2131231041;
        public static int dialog_bg2 = 2131231042;
        public static int edit_text_bg = 2131231043;
        public static int enter_game_bg = 2131231044;

        public static int hy_bg_account_list = 2131231047;
        public static int hy_load = 2131231048;
        public static int hy_loading_anim = 2131231049;
        public static int hy_loading_bg = 2131231050;
        public static int ic_add_account = 2131231077;
        public static int ic_apple = 2131231078;
        public static int ic_appleplay = 2131231079;
        public static int ic_back = 2131231081;
        public static int ic_check = 2131231088;
        public static int ic_email = 2131231090;
        public static int ic_facebook = 2131231091;
        public static int ic_google = 2131231092;
        public static int ic_googleplay = 2131231093;
        public static int ic_guest = 2131231094;
        public static int ic_huawei = 2131231095;
        public static int ic_visa = 2131231107;
        public static int ic_vk = 2131231108;
        public static int info_text_bg = 2131231109;

        public static int line = 2131231112;
        public static int line2 = 2131231113;

        public static int quick_login_bg = 2131231350;
        public static int vilogo = 2131231487;



        private drawable() {}
    }

    public static final class id {
        public static int account_list = 2131361840;
        public static int account_selector = 2131361841;
        public static int bar_bind_facebook = 2131361951;
        public static int bar_bind_google = 2131361952;
        public static int bar_bind_huawei = 2131361953;
        public static int bar_bind_vk = 2131361954;

        public static int btn_back = 2131361968;
        public static int btn_bind = 2131361969;

        public static int btn_bind_account = 2131361970;
        public static int btn_bind_email = 2131361971;
        public static int btn_bind_facebook = 2131361972;
        public static int btn_bind_google = 2131361973;
        public static int btn_bind_huawei = 2131361974;
        public static int btn_bind_vk = 2131361975;

        /** Used to cancel/close actions or windows */
        public static int btn_cancel = 2131361976;
        public static int btn_confirm = 2131361977;
        public static int btn_dropdown_menu = 2131361978;

        public static int btn_email_login = 2131361979;
        public static int btn_enter_game = 2131361980;
        public static int btn_facebook_login = 2131361981;
        public static int btn_google_login = 2131361982;
        public static int btn_guest_login = 2131361983;
        public static int btn_huawei_login = 2131361984;
        /** Used for primary login actions */
        public static int btn_login = 2131361985;
        public static int btn_logout = 2131361986;
        public static int btn_switch_account = 2131361987;
        public static int btn_vk_login = 2131361988;

        public static int button_container = 2131361991;
        public static int buttons_container = 2131361992;

        public static int cb_agreement = 2131361995;

        public static int email_input_container = 2131362072;

        public static int et_confirm_password = 2131362080;
        public static int et_email = 2131362081;
        public static int et_password = 2131362082;

        public static int fragment_container = 2131362110;
        public static int google_pay = 2131362116;
        public static int hy_line = 2131362128;
        public static int hy_page_wv = 2131362129;

        public static int iv_account_icon = 2131362192;
        public static int iv_account_type = 2131362193;

        public static int iv_bg = 2131362194;
        public static int iv_email = 2131362195;
        public static int iv_facebook = 2131362196;
        public static int iv_google = 2131362197;
        public static int iv_guest = 2131362198;
        public static int iv_huawei = 2131362199;
        public static int iv_vk = 2131362200;

        public static int loading_bar = 2131362215;
        public static int loading_progressBar = 2131362216;
        public static int loading_state_tv = 2131362217;

        public static int login_title = 2131362219;
        /** Progress indicators */
        public static int progress_bar = 2131362518;

        public static int third_pay = 2131362732;
        public static int title = 2131362734;

        public static int title_bar = 2131362736;
        public static int toolbar = 2131362739;
        public static int tv_account = 2131362751;
        public static int tv_agreement = 2131362752;

        public static int tv_current_account = 2131362753;
        public static int tv_email = 2131362754;
        public static int tv_facebook = 2131362755;
        public static int tv_forgot_password = 2131362756;

        public static int tv_google = 2131362757;
        public static int tv_guest = 2131362758;
        public static int tv_huawei = 2131362759;
        public static int tv_message = 2131362760;
        public static int tv_register = 2131362761;

        public static int tv_status = 2131362762;
        public static int tv_title = 2131362763;
        public static int tv_to_login = 2131362764;
        public static int tv_vk = 2131362765;

        public static int vilogo = 2131362779;
        public static int webview = 2131362782;

        private id() {}
    }

    public static final class layout {
        /** Base layout for Dialog containers */
        public static int dialog_login_container = 2131558466;

        public static int fragment_account_center = 2131558469;
        public static int fragment_bind_account = 2131558470;

        public static int fragment_bind_email = 2131558471;
        public static int fragment_email_login = 2131558472;
        public static int fragment_forgot_password = 2131558473;
        public static int fragment_main_login = 2131558474;
        public static int fragment_message_dialog = 2131558475;
        public static int fragment_pay_type = 2131558476;
        public static int fragment_quick_login = 2131558477;
        public static int fragment_register = 2131558478;
        public static int fragment_webview = 2131558479;
        public static int hy_loading_layout = 2131558480;
        public static int hy_page = 2131558481;
        public static int item_account = 2131558497;

        private layout() {}
    }

    public static final class string {
        public static int account_center_title = 2131951649;

        public static int bind_account_title = 2131951720;
        public static int bind_email = 2131951721;
        public static int bind_email_title = 2131951722;
        public static int bind_facebook = 2131951723;
        public static int bind_failed = 2131951724;
        public static int bind_google = 2131951725;
        public static int bind_huawei = 2131951726;
        public static int bind_success = 2131951727;
        public static int bind_vk = 2131951728;

        public static int btn_back_to_login = 2131951735;
        public static int btn_bind = 2131951736;
        public static int btn_bind_account = 2131951737;
        public static int btn_bind_confirm = 2131951738;
        public static int btn_cancel = 2131951739;
        public static int btn_confirm = 2131951740;
        public static int btn_enter_game = 2131951741;
        public static int btn_i_know = 2131951742;
        public static int btn_login = 2131951743;
        public static int btn_logout = 2131951744;
        public static int btn_register = 2131951745;
        public static int btn_switch_account = 2131951746;

        public static int confirm_password_hint = 2131951803;

        public static int email_hint = 2131951825;
        public static int email_login_title = 2131951826;
        public static int email_tip = 2131951827;

        public static int error_agree_protocol = 2131951829;
        public static int error_empty_email = 2131951830;
        public static int error_empty_password = 2131951831;
        public static int error_invalid_email = 2131951833;
        public static int error_login_deleted_account = 2131951834;
        public static int error_network = 2131951835;
        public static int error_password_length = 2131951836;
        public static int error_password_not_match = 2131951837;
        public static int error_server = 2131951838;
        public static int error_unknown = 2131951839;
        public static int error_use_login_deleted_account = 2131951840;
        public static int forgot_password = 2131951860;
        public static int forgot_password_title = 2131951861;
        public static int google_pay = 2131951867;
        public static int hy_bind_fail = 2131951870;
        public static int hy_bind_suc = 2131951871;
        public static int hy_confirm = 2131951872;
        public static int hy_confirm_msg = 2131951873;
        public static int hy_confirm_title = 2131951874;
        public static int hy_drag_tip = 2131951875;
        public static int hy_loading = 2131951876;
        public static int hy_login_fail = 2131951877;
        public static int hy_login_suc = 2131951878;
        public static int hy_network_err = 2131951879;
        public static int hy_share_fail = 2131951880;
        public static int hy_share_suc = 2131951881;
        public static int hy_unbind_fail = 2131951882;
        public static int hy_unbind_suc = 2131951883;
        public static int loading_bind = 2131951897;
        public static int loading_login = 2131951898;
        public static int loading_register = 2131951899;
        public static int login_agreement = 2131951900;
        public static int login_divider_text = 2131951901;
        public static int login_email = 2131951902;

        public static int login_guest = 2131951903;
        public static int login_title = 2131951904;
        public static int login_with_apple = 2131951905;
        public static int login_with_facebook = 2131951906;
        public static int login_with_google = 2131951907;

        public static int login_with_huawei = 2131951908;
        public static int login_with_vk = 2131951909;
        public static int open_store_url = 2131952066;
        public static int password_hint = 2131952067;

        public static int pay_type = 2131952073;
        public static int privacy_policy = 2131952075;
        public static int quick_login_title = 2131952077;
        public static int quick_login_welcome = 2131952078;
        public static int qy_url_privacy_policy = 2131952079;
        public static int qy_url_user_agreement = 2131952080;
        public static int register_account = 2131952081;
        public static int register_title = 2131952082;
        public static int reset_password_success = 2131952083;

        public static int third_pay = 2131952126;
        public static int to_login = 2131952127;
        public static int url_privacy_policy = 2131952260;
        public static int url_user_agreement = 2131952261;
        public static int user_agreement = 2131952262;

        private string() {}
    }
}
