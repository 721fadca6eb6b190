package com.quateza.cosWallpaper;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ac000=0x7f020000;
        public static final int ac001=0x7f020001;
        public static final int ac002=0x7f020002;
        public static final int ac003=0x7f020003;
        public static final int ac004=0x7f020004;
        public static final int ac005=0x7f020005;
        public static final int ac006=0x7f020006;
        public static final int ac007=0x7f020007;
        public static final int ac008=0x7f020008;
        public static final int ac009=0x7f020009;
        public static final int ac010=0x7f02000a;
        public static final int ac011=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int thumbnail=0x7f02000d;
        public static final int title=0x7f02000e;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int app_name_service=0x7f040001;
        public static final int btn_cancel=0x7f040008;
        public static final int btn_no=0x7f04000a;
        public static final int btn_ok=0x7f040007;
        public static final int btn_yes=0x7f040009;
        public static final int description=0x7f040010;
        public static final int menu_item_about=0x7f040005;
        public static final int menu_item_end=0x7f040004;
        public static final int menu_item_setting=0x7f040003;
        public static final int msg_about=0x7f04000f;
        public static final int msg_cure=0x7f04000e;
        public static final int msg_exit=0x7f04000d;
        public static final int msg_terminate=0x7f040011;
        public static final int myURL=0x7f040002;
        public static final int ttl_about=0x7f040006;
        public static final int ttl_exit=0x7f04000b;
        public static final int ttl_web=0x7f04000c;
    }
    public static final class xml {
        public static final int wallpaper=0x7f030000;
    }
}
