package com.zxy.huanfu;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0018;
        public static final int activity_vertical_margin=0x7f0a0051;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020279;
    }
    public static final class layout {
        public static final int activity_main=0x7f040029;
    }
    public static final class string {
        public static final int action_settings=0x7f080046;
        public static final int app_name=0x7f080063;
        public static final int hello_world=0x7f0803d6;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b0038;
    }
}
