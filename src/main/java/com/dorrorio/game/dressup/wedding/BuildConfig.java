package com.dorrorio.game.dressup.wedding;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
