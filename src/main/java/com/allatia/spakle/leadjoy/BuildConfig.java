package com.allatia.spakle.leadjoy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
