package com.solletia.nscreen.client;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
