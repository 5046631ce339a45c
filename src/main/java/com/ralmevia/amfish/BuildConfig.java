package com.ralmevia.amfish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
