/*
 * Hand-written resource ids grouped like a generated R class: drawables, one layout and two view
 * ids; being literals, they hold only while they match the ids the build assigns.
 */
package com.torbenix.dapili;

public final class RR {
	public static final class drawable {
		public static final int app_57=0x7f020001;
	    public static final int close=0x7f020022;
	}
	
	public static final class layout {
		public static final int activity_webview = 0x7f030001;
	}
	public static final class id {
        public static final int exit_btn=0x7f09000c;
	    public static final int webView1=0x7f09000b;
    }
}
