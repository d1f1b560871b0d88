package com.prinevik.saomessaging;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
