/*
 * Stand-in for Nokia's UI API (com.nokia.mid.sound.Sound), which no registry serves:
 * it takes the tone data and plays nothing (no sound output here).
 */
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_TONE = 1;

	public Sound( byte[] data, int type )
	{
		init( data, type );
	}

	public void init( byte[] data, int type )
	{
	}

	/**
	 * The loop count is ignored. Nokia's play repeats the tone by it, with 0 meaning endless.
	 */
	public void play( int loop )
	{
	}

	public void stop()
	{
	}
}
