package com.google.android.material.internal;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;

/**
 * Kind 1 records on the welcome screen whether the network is up; kind 2 does nothing.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object o;
    public final boolean value;

    public b_2(int kind, Object o, boolean value) {
        this.kind = kind;
        this.o = o;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((WelcomeActivity) o).hasNetwork = value;
        }
    }
}
