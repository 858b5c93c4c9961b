package app.action;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener
{

    public final int action;

    /**
     * action is only stored; onClick never reads it.
     */
    public DialogDismissListener(final int action)
    {
        this.action = action;
    }

    @Override
    public void onClick(final View view)
    {
        // no work is done for any action
    }
}
