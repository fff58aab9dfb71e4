package com.zenvitec.buzzad.benefit.presentation.click;

import android.content.Context;

/**
 * Picks the command that a click runs; with() binds a copy to the context and unit of the click.
 */
public interface ClickCommandFactory {
    ClickCommand getClickCommand(ContinueListener continueListener);

    ClickCommandFactory with(Context context, String unitId);
}
