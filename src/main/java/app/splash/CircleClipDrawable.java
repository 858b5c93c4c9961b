/*
 * Wraps another drawable and draws it clipped to a circle of the given diameter, centred in its
 * bounds. Alpha, colour filter, opacity and bounds are all passed through to the wrapped drawable.
 */
package app.splash;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CircleClipDrawable extends Drawable {
    public final Drawable drawable;
    public final Path clipPath;

    public CircleClipDrawable(Drawable drawable, float circleSize) {
        this.drawable = drawable;
        Path path = new Path();
        // The circle is built around the origin with radius circleSize / 2, and onBoundsChange
        // moves it to the centre of the bounds.
        path.addCircle(0f, 0f, circleSize / 2, Path.Direction.CW);
        clipPath = path;
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is applied before delegating, so the wrapped drawable paints only inside the
        // circle.
        canvas.clipPath(clipPath);
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        drawable.setBounds(bounds);
        // Moves the circle by the centre of the bounds. For bounds 0,0,120,120 it shifts by 60,60,
        // so an 80px circle sits in the middle.
        clipPath.offset(bounds.exactCenterX(), bounds.exactCenterY());
    }
}
