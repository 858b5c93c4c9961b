/*
 * A fixed table of the background drawable ids shown by the picker. Position 0, bg_wood, is the
 * default, and ten numbered choices follow it.
 */
package game;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * The 11 backgrounds of the game screen's picker, bg_wood (the default) first.
 */
public final class ImageIds {

    public static int[] ids = {
            R.drawable.bg_wood, R.drawable.bg_01, R.drawable.bg_02, R.drawable.bg_03,
            R.drawable.bg_04, R.drawable.bg_05, R.drawable.bg_06, R.drawable.bg_07,
            R.drawable.bg_08, R.drawable.bg_09, R.drawable.bg_10
    };

    private ImageIds() {
    }
}
