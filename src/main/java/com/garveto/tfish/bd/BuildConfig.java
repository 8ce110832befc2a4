package com.garveto.tfish.bd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
