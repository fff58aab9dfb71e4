package com.zenvitec.buzzad.benefit.presentation.click;

/**
 * What a click on an ad does before the ad's own landing goes on.
 */
public interface ClickCommand {
    void execute();
}
