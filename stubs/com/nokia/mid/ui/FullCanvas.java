/*
 * Stand-in for the phone maker's com.nokia.mid.ui.FullCanvas, which no package registry serves.
 * It only makes the canvas full screen, the one thing the toolbox's canvases take from it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands can still be added here, unlike Nokia's FullCanvas, whose addCommand throws
 * IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
