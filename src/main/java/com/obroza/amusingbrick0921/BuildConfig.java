package com.obroza.amusingbrick0921;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
