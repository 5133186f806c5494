package com.torridor.smartdiet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
