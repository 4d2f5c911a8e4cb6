package com.example.juhelib;

public final class R {

    private R() {
    }

    public static final class id {

        public static final int juhe_splash_img = 0x7f050039;

        private id() {
        }
    }

    public static final class layout {

        public static final int juhe_splash = 0x7f060001;

        private layout() {
        }
    }

}
