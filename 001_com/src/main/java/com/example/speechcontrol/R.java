package com.example.speechcontrol;

public final class R {
    public static final class attr {
    }
    public static final class layout {
        public static int activity_main=0x7f020000;
    }
    public static final class string {
        public static int app_name=0x7f030000;
        public static int hello_world=0x7f030001;
    }
}
