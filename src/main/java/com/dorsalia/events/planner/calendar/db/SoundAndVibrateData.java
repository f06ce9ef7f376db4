/*
 * Holds two independent flags, sound and vibrate, each false until its setter is called, with
 * plain getters and setters.
 */
package com.dorsalia.events.planner.calendar.db;

public class SoundAndVibrateData
{
	private boolean sound;
	private boolean vibrate;

	public boolean getSound()
	{
		return sound;
	}

	public boolean getVibrate()
	{
		return vibrate;
	}

	public void setSound(final boolean sound)
	{
		this.sound = sound;
	}

	public void setVibrate(final boolean vibrate)
	{
		this.vibrate = vibrate;
	}
}
