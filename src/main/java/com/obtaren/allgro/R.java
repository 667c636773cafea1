package com.obtaren.allgro;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int obtaren_tag_view_id = 0x7f09006f;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100027;

        private string() {
        }
    }
}
