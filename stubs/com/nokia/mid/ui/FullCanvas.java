/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui.FullCanvas), which no registry serves:
 * a MIDP 2.0 Canvas in full-screen mode, as the phone's own is.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, adding a command here does not throw IllegalStateException.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode( true );
	}
}
