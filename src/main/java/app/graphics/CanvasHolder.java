/*
 * Exposes a single static Canvas, created once when the class loads.
 */
package app.graphics;

import android.graphics.Canvas;

public abstract class CanvasHolder {

    public static final Canvas scratchCanvas = new Canvas();

}
