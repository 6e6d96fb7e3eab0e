package com.torbenix.dapili.momooctobR;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
