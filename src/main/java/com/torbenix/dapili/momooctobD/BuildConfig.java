package com.torbenix.dapili.momooctobD;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
