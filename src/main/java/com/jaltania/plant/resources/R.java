package com.jaltania.plant.resources;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int padding_large=2131099883;
        public static final int padding_medium=2131099884;
        public static final int padding_small=2131099885;
        public static final int toolbar_height=2131099890;
    }

    public static final class drawable {
        private drawable() {}

        public static final int app_icon=2131165276;
        public static final int bg_light=2131165279;
        public static final int bg_pan=2131165280;
        public static final int close=2131165291;
        public static final int hw_fb_icon=2131165353;
        public static final int hw_kf_close=2131165360;
        public static final int ic_action_search=2131165430;
        public static final int ic_launcher=2131165431;
        public static final int icon=2131165437;
        public static final int icon_add=2131165438;
        public static final int icon_ask_normal=2131165439;
        public static final int icon_ask_select=2131165440;
        public static final int icon_guanwang=2131165441;
        public static final int icon_hide=2131165442;
        public static final int icon_huifu_normal=2131165444;
        public static final int icon_huifu_select=2131165445;
        public static final int icon_jiao=2131165446;
        public static final int icon_menu_1=2131165447;
        public static final int icon_menu_2=2131165449;
        public static final int icon_red_dian=2131165451;
        public static final int icon_xing=2131165452;
        public static final int icon_zhuye=2131165453;
        public static final int iocn_kefu=2131165457;
        public static final int left=2131165462;
        public static final int left_corners_bg=2131165463;
        public static final int left_normal_top_corners_bg=2131165464;
        public static final int left_top_corners_bg=2131165465;
        public static final int ml_flash=2131165476;
        public static final int ml_hb_fb_icon=2131165478;
        public static final int ml_icon_loadweb_fail=2131165487;
        public static final int ml_real_edit_bg=2131165489;
        public static final int ml_real_name_bg=2131165490;
        public static final int ml_selector_login_text=2131165492;
        public static final int ml_tt_bg_main=2131165493;
        public static final int ml_tt_btn_login=2131165494;
        public static final int ml_tt_btn_switch=2131165495;
        public static final int ml_tt_dialog_bg=2131165496;
        public static final int ml_tt_login_bg=2131165497;
        public static final int ml_tt_name_input_edit=2131165498;
        public static final int ml_tt_pay_cancel=2131165499;
        public static final int ml_tt_pw_xinicon=2131165500;
        public static final int ml_tt_real_edit_bg=2131165501;
        public static final int ml_tt_real_name_bg=2131165502;
        public static final int ml_vercode_icon=2131165503;
        public static final int progressbar=2131165519;
        public static final int refresh=2131165520;
        public static final int right=2131165521;
        public static final int right_corners_bg=2131165522;
        public static final int shape_5_corner_white=2131165525;
        public static final int sl_btn_get_login_style=2131165527;
        public static final int sl_btn_get_login_style1=2131165528;
        public static final int sl_btn_get_vercode=2131165529;
        public static final int sl_btn_get_vercode1=2131165530;
        public static final int sl_btn_getvode_select=2131165531;
        public static final int sl_btn_login_select=2131165532;
        public static final int sl_phone_img=2131165533;
        public static final int sl_tt_account_icon=2131165534;
        public static final int sl_tt_check_1=2131165535;
        public static final int sl_tt_check_2=2131165536;
        public static final int sl_tt_login_icon_image=2131165537;
        public static final int sl_tt_new_pwd_img=2131165538;
        public static final int sl_tt_pw_icon=2131165539;
        public static final int sl_tt_yanzhengma_icon=2131165540;
        public static final int toolbar_back_bkg=2131165542;
        public static final int toolbar_bg=2131165543;
    }

    public static final class id {
        private id() {}

        public static final int LinearLayout=2131230723;
        public static final int back=2131230791;
        public static final int btn=2131230808;
        public static final int btn_account_reg=2131230809;
        public static final int btn_backto_login=2131230810;
        public static final int btn_cancel=2131230811;
        public static final int btn_find_pw=2131230812;
        public static final int btn_forgetmm=2131230813;
        public static final int btn_getVcode=2131230814;
        public static final int btn_log_user_service=2131230815;
        public static final int btn_login=2131230816;
        public static final int btn_ok=2131230819;
        public static final int btn_phong_login=2131230820;
        public static final int btn_regbackto_login=2131230821;
        public static final int btn_retrieve_submit=2131230822;
        public static final int btn_select1=2131230823;
        public static final int btn_select2=2131230824;
        public static final int btn_setting_submit=2131230827;
        public static final int btn_sms_backto_login=2131230828;
        public static final int btn_sms_phong_login=2131230829;
        public static final int btn_sms_submit=2131230830;
        public static final int btn_sure=2131230831;
        public static final int btn_to_findpw=2131230832;
        public static final int btn_to_smsLogin=2131230833;
        public static final int btn_toregist=2131230834;
        public static final int btn_user_service=2131230835;
        public static final int btn_wx_login=2131230836;
        public static final int close=2131230853;
        public static final int content=2131230868;
        public static final int dialog_view=2131230886;
        public static final int edt_IDcard=2131230892;
        public static final int edt_IDname=2131230893;
        public static final int edt_account_name=2131230894;
        public static final int edt_account_pw=2131230895;
        public static final int edt_account_vcode=2131230896;
        public static final int edt_general_name=2131230897;
        public static final int edt_psw=2131230898;
        public static final int edt_pw_vcode=2131230899;
        public static final int edt_retrieve_pw=2131230900;
        public static final int edt_retrieve_username=2131230901;
        public static final int edt_setting_newpw=2131230902;
        public static final int edt_setting_oldpw=2131230903;
        public static final int edt_setting_username=2131230904;
        public static final int edt_sms_username=2131230905;
        public static final int edt_sms_vcode=2131230906;
        public static final int forward=2131230923;
        public static final int hw_close_kf=2131230954;
        public static final int hw_fb_webview=2131230957;
        public static final int hw_kf_red_dian=2131230975;
        public static final int hw_webview=2131231029;
        public static final int img_auto_login=2131231039;
        public static final int iv_menu=2131231045;
        public static final int layout=2131231049;
        public static final int layout_account_reg=2131231050;
        public static final int layout_card=2131231051;
        public static final int layout_login=2131231053;
        public static final int layout_pw_setting=2131231056;
        public static final int ll_fanpage=2131231070;
        public static final int ll_fb_main=2131231071;
        public static final int ll_hide=2131231072;
        public static final int ll_kefu=2131231073;
        public static final int ll_main=2131231074;
        public static final int ll_website=2131231075;
        public static final int menu_settings=2131231079;
        public static final int message=2131231080;
        public static final int ml_btn_cancel=2131231088;
        public static final int ml_btn_pay_cancel=2131231089;
        public static final int ml_btn_service_cancel=2131231091;
        public static final int ml_error_iv=2131231092;
        public static final int ml_error_layout=2131231093;
        public static final int ml_float_img=2131231094;
        public static final int ml_float_img_lay=2131231095;
        public static final int ml_outside_view=2131231101;
        public static final int ml_pay_title_tips=2131231102;
        public static final int net_webview=2131231113;
        public static final int playout=2131231134;
        public static final int progressBar1=2131231136;
        public static final int r_toolbar=2131231140;
        public static final int refresh=2131231142;
        public static final int service_webview=2131231170;
        public static final int sms_btn_getVcode=2131231178;
        public static final int tipTextView=2131231218;
        public static final int title=2131231219;
        public static final int toolbar=2131231223;
        public static final int toolbar_holder=2131231224;
        public static final int usdk_dialog_view=2131231243;
        public static final int usdk_tipTextView=2131231244;
        public static final int webView=2131231248;
        public static final int webview=2131231250;
        public static final int webview_framelayout=2131231251;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_multiple_menu=2131427357;
        public static final int activity_net=2131427358;
        public static final int activity_splash=2131427359;
        public static final int hw_facebook_layout_activity=2131427389;
        public static final int hw_kf_layout=2131427396;
        public static final int main_menu_layout=2131427415;
        public static final int ml_float_icon_view=2131427422;
        public static final int ml_float_web_view=2131427423;
        public static final int ml_hw_dialog_toast=2131427424;
        public static final int ml_init_down_toast_warn=2131427425;
        public static final int ml_init_toast_warn=2131427426;
        public static final int ml_load_layout_error=2131427427;
        public static final int ml_real_name=2131427428;
        public static final int ml_realname_warn=2131427429;
        public static final int ml_service_game=2131427430;
        public static final int ml_tt_warn=2131427431;
        public static final int sl_tt_loading=2131427454;
        public static final int sl_tt_login=2131427455;
        public static final int sl_tt_pw_retrieve=2131427456;
        public static final int sl_tt_pw_setting=2131427457;
        public static final int sl_tt_reg_account=2131427458;
        public static final int sl_tt_sms_login=2131427459;
        public static final int sl_tt_warn=2131427460;
        public static final int u3dgame_webview=2131427463;
        public static final int usdk_loading=2131427464;
    }

    public static final class menu {
        private menu() {}

        public static final int activity_splash=2131492864;
    }

    public static final class string {
        private string() {}

        public static final int app_name=2131689508;
        public static final int facebook_appid=2131689562;
        public static final int google_appid=2131689569;
        public static final int hello_world=2131689572;
        public static final int login_interface=2131689665;
        public static final int menu_settings=2131689666;
        public static final int title_activity_splash=2131689800;
    }

    public static final class style {
        private style() {}

        public static final int BaseUnityTheme=2131755205;
    }

    public static final class xml {
        private xml() {}

        public static final int file_paths=2131886081;
    }
}
