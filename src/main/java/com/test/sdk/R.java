package com.test.sdk;

public final class R {
    public static final class color {
        public static final int demo_base_info = 2131034112;
        public static final int demo_btn_text = 2131034113;
    }

    public static final class drawable {
        public static final int background = 2130837508;
        public static final int ic_launcher = 2130837517;
        public static final int layout_border = 2130837520;
    }

    public static final class id {
        public static final int btn_anti_addiction_query = 2131230774;
        public static final int btn_bbs = 2131230758;
        public static final int btn_bbs_post = 2131230777;
        public static final int btn_bind = 2131230775;
        public static final int btn_customer = 2131230778;
        public static final int btn_fixed_pay_bg_transparent = 2131230766;
        public static final int btn_fixed_pay_bg_visible = 2131230767;
        public static final int btn_flow_test = 2131230765;
        public static final int btn_get_out_sdk_info = 2131230756;
        public static final int btn_landscape_game = 2131230762;
        public static final int btn_landscape_show_all = 2131230764;
        public static final int btn_login = 2131230733;
        public static final int btn_login_bg_transparent = 2131230757;
        public static final int btn_not_fixed_pay_bg_transparent = 2131230768;
        public static final int btn_not_fixed_pay_bg_visible = 2131230769;
        public static final int btn_pay = 2131230748;
        public static final int btn_portrait_game = 2131230761;
        public static final int btn_portrait_show_all = 2131230763;
        public static final int btn_quit = 2131230759;
        public static final int btn_real_name_register_bg_transparent = 2131230770;
        public static final int btn_real_name_register_bg_visible = 2131230771;
        public static final int btn_self_check = 2131230755;
        public static final int btn_show_settings = 2131230776;
        public static final int btn_switch_account = 2131230773;
        public static final int btn_switch_account_bg_transparent = 2131230772;
        public static final int channel = 2131230753;
        public static final int login_result = 2131230754;
        public static final int sdk_ver = 2131230752;
        public static final int sign_text = 2131230760;
        public static final int value_access_token = 2131230734;
        public static final int value_amount = 2131230737;
        public static final int value_app_channel = 2131230732;
        public static final int value_app_ext_1 = 2131230745;
        public static final int value_app_ext_2 = 2131230746;
        public static final int value_app_key = 2131230731;
        public static final int value_app_name = 2131230742;
        public static final int value_app_order_id = 2131230747;
        public static final int value_app_user_id = 2131230744;
        public static final int value_app_user_name = 2131230743;
        public static final int value_exchange_rate = 2131230738;
        public static final int value_notify_uri = 2131230741;
        public static final int value_private_key = 2131230736;
        public static final int value_product_id = 2131230740;
        public static final int value_product_name = 2131230739;
        public static final int value_qihoo_user_id = 2131230735;
    }

    public static final class layout {
        public static final int flow_test_login_activity = 2130903043;
        public static final int flow_test_pay_activity = 2130903044;
        public static final int sdk_guest_activity = 2130903046;
        public static final int sdk_main_activity = 2130903047;
        public static final int sdk_show_all_activity = 2130903048;
        public static final int sdk_user_activity = 2130903049;
        public static final int sdk_welcome_activity = 2130903050;
    }

    public static final class string {
        public static final int access_token = 2131099685;
        public static final int amount = 2131099690;
        public static final int anti_addiction_query = 2131099719;
        public static final int anti_addiction_query_exception = 2131099723;
        public static final int anti_addiction_query_result_0 = 2131099720;
        public static final int anti_addiction_query_result_1 = 2131099721;
        public static final int anti_addiction_query_result_2 = 2131099722;
        public static final int app_channel = 2131099689;
        public static final int app_ext_1 = 2131099698;
        public static final int app_ext_2 = 2131099699;
        public static final int app_key = 2131099687;
        public static final int app_order_id = 2131099700;
        public static final int app_user_id = 2131099694;
        public static final int app_user_name = 2131099693;
        public static final int back_from_pay = 2131099714;
        public static final int bbs_btn = 2131099728;
        public static final int bbs_label = 2131099729;
        public static final int bbs_post = 2131099739;
        public static final int bind = 2131099681;
        public static final int bind_phone_num = 2131099680;
        public static final int channel = 2131099658;
        public static final int click_go = 2131099655;
        public static final int compay_name = 2131099755;
        public static final int compay_name_hint = 2131099756;
        public static final int consume_code = 2131099747;
        public static final int consume_code_hint = 2131099748;
        public static final int cp_id = 2131099743;
        public static final int cp_id_hint = 2131099744;
        public static final int cp_service_id = 2131099745;
        public static final int cp_service_id_hint = 2131099746;
        public static final int cp_sign = 2131099753;
        public static final int cp_sign_hint = 2131099754;
        public static final int customer_service = 2131099683;
        public static final int customer_service_center = 2131099682;
        public static final int data_format_error = 2131099740;
        public static final int demo_app_name = 2131099648;
        public static final int demo_pay_app_ext1 = 2131099705;
        public static final int demo_pay_app_ext2 = 2131099706;
        public static final int demo_pay_app_name = 2131099702;
        public static final int demo_pay_app_user_name = 2131099703;
        public static final int demo_pay_product_name = 2131099704;
        public static final int env_self_check = 2131099724;
        public static final int exchange_rate = 2131099691;
        public static final int fee_type = 2131099741;
        public static final int fee_type_hint = 2131099742;
        public static final int fid = 2131099749;
        public static final int fid_hint = 2131099750;
        public static final int fixed_pay = 2131099671;
        public static final int fixed_pay_bg_transparent = 2131099670;
        public static final int fixed_pay_bg_visible = 2131099669;
        public static final int fixed_pay_portrait = 2131099675;
        public static final int flow_test = 2131099679;
        public static final int formal_account = 2131099662;
        public static final int game_exit_cancel = 2131099736;
        public static final int game_exit_msg = 2131099734;
        public static final int game_exit_ok = 2131099735;
        public static final int game_exit_title = 2131099733;
        public static final int game_settings = 2131099737;
        public static final int game_show_settings = 2131099738;
        public static final int get_code_fail = 2131099711;
        public static final int get_info = 2131099727;
        public static final int get_out_sdk_info = 2131099726;
        public static final int get_token_fail = 2131099712;
        public static final int get_token_message = 2131099708;
        public static final int get_token_title = 2131099707;
        public static final int get_user_fail = 2131099713;
        public static final int get_user_message = 2131099710;
        public static final int get_user_title = 2131099709;
        public static final int io_exception = 2131099730;
        public static final int landscape_game_entrance = 2131099652;
        public static final int landscape_show_all = 2131099654;
        public static final int login = 2131099665;
        public static final int login_bg_transparent = 2131099664;
        public static final int login_bg_visible = 2131099663;
        public static final int nologin = 2131099660;
        public static final int not_fixed_pay = 2131099674;
        public static final int not_fixed_pay_bg_transparent = 2131099673;
        public static final int not_fixed_pay_bg_visible = 2131099672;
        public static final int notify_uri = 2131099697;
        public static final int notry = 2131099661;
        public static final int package_id = 2131099751;
        public static final int package_id_hint = 2131099752;
        public static final int pay = 2131099701;
        public static final int pay_callback_toast = 2131099676;
        public static final int portrait_game_entrance = 2131099651;
        public static final int portrait_show_all = 2131099653;
        public static final int private_key = 2131099688;
        public static final int product_id = 2131099696;
        public static final int product_name = 2131099695;
        public static final int qihoo_user_id = 2131099686;
        public static final int quit = 2131099678;
        public static final int quit_game = 2131099677;
        public static final int real_name_reg = 2131099716;
        public static final int real_name_reg_bg_transparent_tip = 2131099717;
        public static final int real_name_reg_bg_visible_tip = 2131099718;
        public static final int real_name_reg_tip = 2131099715;
        public static final int response_type = 2131099684;
        public static final int sdk_ver = 2131099657;
        public static final int self_check = 2131099725;
        public static final int show_all = 2131099656;
        public static final int ssl_exception = 2131099732;
        public static final int switch_account = 2131099668;
        public static final int switch_account_bg_transparent = 2131099667;
        public static final int switch_account_bg_visible = 2131099666;
        public static final int test_app_name = 2131099692;
        public static final int time_out_exception = 2131099731;
        public static final int uninitiated = 2131099659;
        public static final int user_page = 2131099650;
        public static final int welcome_page = 2131099649;
    }

    public static final class style {
        public static final int demo_btn = 2131165185;
        public static final int demo_layout = 2131165184;
        public static final int demo_long_btn = 2131165187;
        public static final int demo_text = 2131165186;
        public static final int flow_test_pay_border_layout = 2131165189;
        public static final int flow_test_pay_edittext = 2131165191;
        public static final int flow_test_pay_layout = 2131165188;
        public static final int flow_test_pay_textview = 2131165190;
    }
}
