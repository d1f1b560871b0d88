package com.prinevik.saomessaging;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int contact_thumbnail_border=0x7f040001;
        public static final int contact_thumbnail_margin=0x7f040002;
        public static final int contact_thumbnail_size=0x7f040000;
        public static final int smspopup_bottom_margin=0x7f040006;
        public static final int smspopup_pager_height=0x7f040004;
        public static final int smspopup_pager_margin=0x7f040005;
        public static final int smspopup_pager_width=0x7f040003;
    }
    public static final class drawable {
        public static final int btn_close=0x7f020000;
        public static final int btn_log2=0x7f020001;
        public static final int btn_send=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int img01=0x7f020004;
        public static final int img02=0x7f020005;
        public static final int sms_center=0x7f020006;
        public static final int sms_dialog=0x7f020007;
        public static final int sms_dialog2=0x7f020008;
    }
    public static final class id {
        public static final int btn_bg=0x7f080011;
        public static final int btn_close=0x7f08001f;
        public static final int btn_content=0x7f080017;
        public static final int btn_content3=0x7f08001c;
        public static final int btn_message=0x7f080013;
        public static final int btn_rate=0x7f080007;
        public static final int btn_saoCallLog=0x7f080005;
        public static final int btn_send=0x7f08001e;
        public static final int content=0x7f08000d;
        public static final int et_message=0x7f080020;
        public static final int handle=0x7f08000e;
        public static final int img=0x7f080010;
        public static final int ly_content=0x7f080016;
        public static final int ly_message=0x7f080012;
        public static final int ly_reply=0x7f08001b;
        public static final int slidingDrawer1=0x7f08000c;
        public static final int tb_notification=0x7f080001;
        public static final int tb_sendOff=0x7f080003;
        public static final int textView1=0x7f08000f;
        public static final int textView2=0x7f080000;
        public static final int textView3=0x7f080004;
        public static final int textView4=0x7f080006;
        public static final int textView5=0x7f080008;
        public static final int textView6=0x7f080009;
        public static final int textView7=0x7f08000a;
        public static final int textView8=0x7f08000b;
        public static final int tv_content=0x7f08001a;
        public static final int tv_sendOff=0x7f080002;
        public static final int tv_sender=0x7f080015;
        public static final int tv_sender2=0x7f080019;
        public static final int tv_sender3=0x7f08001d;
        public static final int tv_title=0x7f080014;
        public static final int tv_title2=0x7f080018;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_saosms=0x7f030001;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int Message=0x7f050003;
        public static final int VersionCode=0x7f050004;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int Theme_Transparent=0x7f060002;
    }
}
