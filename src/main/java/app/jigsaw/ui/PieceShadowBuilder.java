package app.jigsaw.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * This class handles the visuals during drag and drop of a puzzle piece.
 *
 */

public final class PieceShadowBuilder extends View.DragShadowBuilder {
    public final Bitmap bitmap;
    public final BitmapDrawable drawable;

    public PieceShadowBuilder(Bitmap bitmap, View view) {
        super(view);
        this.bitmap = bitmap;
        this.drawable = new BitmapDrawable(view.getResources(), bitmap);
        // Bounds at the bitmap's own size make the piece draw at the shadow's top-left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    // Defines the draw event for the shadow.
    @Override
    public void onDrawShadow(Canvas canvas) {
        Paint temporaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.DITHER_FLAG);
        // Shadow color
        int shadowColor = Color.argb(150, 64, 64, 64);

        // SRC_IN keeps the bitmap's alpha shape and fills it with the shadow color, giving a
        // translucent gray silhouette of the piece.
        temporaryPaint.setColorFilter(new PorterDuffColorFilter(shadowColor,
                PorterDuff.Mode.SRC_IN));

        final int shadowOffset = 6;
        // Draw a shadow in direction right, down

        canvas.drawBitmap(bitmap, shadowOffset, shadowOffset, temporaryPaint);

        // Drawn after the silhouette, so the piece sits on top of its shadow, offset 6 px right
        // and down.
        drawable.draw(canvas);
    }

    // Definition sets the dimensions for the drag shadow onscreen and the touch point, relative to the drag shadow's top left corner.
    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        super.onProvideShadowMetrics(size, touch);
        size.set(drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The touch point is the center; e.g. an 80x60 shadow is held at (40,30).
        touch.set(size.x / 2, size.y / 2);
    }
}
