package com.soltatia.handball;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
