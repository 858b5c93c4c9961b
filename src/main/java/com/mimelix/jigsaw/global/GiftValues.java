/*
 * A fixed table of five amounts, 10 to 50 coins in steps of 10.
 */
package com.mimelix.jigsaw.global;

/**
 * The coin amounts a daily gift can hold.
 */
public final class GiftValues {

    public static final int[] COIN_AMOUNTS = {10, 20, 30, 40, 50};

    private GiftValues() {
    }
}
