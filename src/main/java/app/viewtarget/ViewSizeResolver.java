/*
 * Computes the pixel size an image should load at for a view. resolveDimension prefers the
 * layout-param size minus padding, then the measured view size minus padding. For wrap_content
 * with no layout pending it falls back to the larger screen side, which is cached in a static
 * field shared by all instances.
 */
package app.viewtarget;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public final class ViewSizeResolver
{

    /**
     * Null until the first lookup; after that, every instance reuses the value computed from the
     * first Context.
     */
    public static Integer maxDisplayDimension;
    public final ArrayList callbacks = new ArrayList();
    public final View view;
    public DelayedClickRunnable sizeCallback;

    public ViewSizeResolver(final View view)
    {
        this.view = view;
    }

    /**
     * Example: paramSize 300 with padding 20 gives 280. match_parent (-1) or wrap_content (-2)
     * makes the first difference negative, so viewSize 500 with padding 40 then gives 460.
     */
    public final int resolveDimension(final int viewSize, final int paramSize, final int paddingSize)
    {
        int adjustedParamSize = paramSize - paddingSize;
        int sizeToUse;

        if (adjustedParamSize > 0)
        {
            sizeToUse = adjustedParamSize;
        }
        else
        {
            final int adjustedViewSize = viewSize - paddingSize;
            if (adjustedViewSize > 0)
            {
                sizeToUse = adjustedViewSize;
            }
            else
            {
                final View view = this.view;
                // wrap_content (-2) with no layout pending: fall back to the largest display dimension
                if (!view.isLayoutRequested() && paramSize == -2)
                {
                    Log.isLoggable("ViewTarget", 4);
                    return getMaxDisplayDimension(view.getContext());
                }

                // 0 marks the dimension as unresolved, for example with a pending layout or a
                // match_parent param and no measured size.
                sizeToUse = 0;
            }
        }

        return sizeToUse;
    }

    private static int getMaxDisplayDimension(final Context context)
    {
        if (maxDisplayDimension != null)
        {
            return maxDisplayDimension;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        com.bumptech.glide.f_2.p(windowManager);

        Display display = windowManager.getDefaultDisplay();

        Point point = new Point();

        display.getSize(point);

        // A 1080 by 2340 display yields 2340, whichever orientation getSize reports.
        maxDisplayDimension = Math.max(point.x, point.y);

        return maxDisplayDimension;
    }
}
