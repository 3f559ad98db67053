/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui.DeviceControl), which no registry serves:
 * the desktop has no backlight or vibration motor, so both calls do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
	public static void setLights( int num, int level )
	{
	}

	/**
	 * On a Nokia phone this vibrates for duration milliseconds. Here it does nothing.
	 */
	public static void startVibra( int freq, long duration )
	{
	}
}
