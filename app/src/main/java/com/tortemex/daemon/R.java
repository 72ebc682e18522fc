package com.tortemex.daemon;

public final class R {

    public static final class string {
        public final static int app_name = 2131755061;

        private string() {}
    }
}
