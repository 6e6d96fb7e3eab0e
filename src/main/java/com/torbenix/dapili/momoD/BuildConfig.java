package com.torbenix.dapili.momoD;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
