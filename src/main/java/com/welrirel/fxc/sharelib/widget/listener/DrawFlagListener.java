package com.welrirel.fxc.sharelib.widget.listener;

import com.welrirel.fxc.sharelib.widget.BlockFrame;

/** Loads the corner flag image at url and hands it to the frame (setDrawableFlag). */
public interface DrawFlagListener {
    void drawFlagResource(BlockFrame blockFrame, String url);
}
