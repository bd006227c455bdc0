package syronor.wws.destinyfantasia;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int close_tab=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_launcher170=0x7f020002;
        public static final int icon144=0x7f020003;
        public static final int news_icon_01_1=0x7f020004;
        public static final int news_icon_01_2=0x7f020005;
        public static final int news_icon_01_3=0x7f020006;
        public static final int news_icon_01_4=0x7f020007;
        public static final int news_icon_01_5=0x7f020008;
        public static final int news_icon_01_6=0x7f020009;
    }
    public static final class id {
        public static final int menu_settings=0x7f060000;
    }
    public static final class layout {
        public static final int billing=0x7f030000;
    }
    public static final class menu {
        public static final int activity_tstore_activations=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f04002d;
        public static final int hello_world=0x7f040024;
        public static final int init_msg=0x7f04002e;
        public static final int ka_access_3g=0x7f040008;
        public static final int ka_access_timed_out=0x7f040018;
        public static final int ka_bracket_c=0x7f04001c;
        public static final int ka_bracket_d=0x7f04001d;
        public static final int ka_bracket_o=0x7f04001b;
        public static final int ka_buy_button=0x7f040002;
        public static final int ka_cancel=0x7f040006;
        public static final int ka_checking_license=0x7f040000;
        public static final int ka_contacting_server=0x7f040016;
        public static final int ka_different_device=0x7f040023;
        public static final int ka_empty_error=0x7f040021;
        public static final int ka_error=0x7f04000d;
        public static final int ka_failed=0x7f04000f;
        public static final int ka_failed_message=0x7f040010;
        public static final int ka_failed_message2=0x7f040011;
        public static final int ka_failed_message3=0x7f040012;
        public static final int ka_invalid_cookie=0x7f040019;
        public static final int ka_invalid_device=0x7f040022;
        public static final int ka_syronor_web=0x7f040015;
        public static final int ka_licensing=0x7f040007;
        public static final int ka_mail_button=0x7f040003;
        public static final int ka_mailbody=0x7f04001e;
        public static final int ka_mailconfirm=0x7f040020;
        public static final int ka_mailtitle=0x7f04001f;
        public static final int ka_not_purchased=0x7f04001a;
        public static final int ka_over_quota=0x7f04000a;
        public static final int ka_proceed=0x7f040005;
        public static final int ka_quit_button=0x7f040004;
        public static final int ka_server_error=0x7f040009;
        public static final int ka_server_failure=0x7f040017;
        public static final int ka_success=0x7f04000b;
        public static final int ka_success_dialog=0x7f04000c;
        public static final int ka_thanks_purchase=0x7f040013;
        public static final int ka_thanks_title=0x7f040014;
        public static final int ka_tstore_auth_error=0x7f040027;
        public static final int ka_tstore_no_internet_error=0x7f040029;
        public static final int ka_tstore_no_tstore_error=0x7f040028;
        public static final int ka_tstore_unknown_error=0x7f04002a;
        public static final int ka_unknown_error=0x7f04000e;
        public static final int ka_unlicensed_dialog_body=0x7f040001;
        public static final int ka_version=0x7f04002b;
        public static final int menu_settings=0x7f040025;
        public static final int title_activity_tstore_activations=0x7f040026;
        public static final int xperiaplayoptimized_content=0x7f04002c;
    }
}
