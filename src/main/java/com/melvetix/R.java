package com.melvetix;

public final class R {
    public static final class anim {
        public static final int animation_loading=0x7f040000;
    }
    public static final class color {
        public static final int transparent=0x7f080030;
    }
    public static final class dimen {
        public static final int delete_action_len=0x7f06000e;
    }
    public static final class drawable {
        public static final int bg_loading=0x7f02000a;
        public static final int btn_blue1_round=0x7f020025;
        public static final int btn_blue1_round_disable=0x7f020026;
        public static final int btn_blue1_round_normal=0x7f020027;
        public static final int btn_blue1_round_pressed=0x7f020028;
        public static final int ic_launcher=0x7f020088;
        public static final int ic_loading=0x7f02008b;
        public static final int shape_dialog_tip=0x7f02013f;
    }
    public static final class id {
        public static final int img_loading=0x7f0900c9;
        public static final int ly_loading_dialog=0x7f0900c8;
        public static final int tv_loading=0x7f0900ca;
    }
    public static final class layout {
        public static final int dialog_loading=0x7f030026;
    }
    public static final class string {
        public static final int app_name=0x7f0a0004;
        public static final int error=0x7f0a004c;
        public static final int no_network=0x7f0a011d;
        public static final int request_failed=0x7f0a0159;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070002;
        public static final int sy_dialog_loading=0x7f070033;
    }
}
