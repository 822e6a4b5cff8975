package com.gi.pushlibrary;

public final class R {
    public static final class anim {
        public static final int hide_menu=0x7f040000;
        public static final int show_menu=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int image=0x7f080001;
        public static final int layout=0x7f080000;
        public static final int linearLayout1=0x7f080002;
        public static final int text=0x7f080004;
        public static final int title=0x7f080003;
    }
    public static final class layout {
        public static final int custom_notification=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class raw {
        public static final int time_zones=0x7f050000;
    }
    public static final class string {
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int NotificationText=0x7f070000;
        public static final int NotificationTitle=0x7f070001;
    }
}
