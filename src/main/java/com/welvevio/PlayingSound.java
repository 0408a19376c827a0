/*
 * A mutable record with package access and no behavior; every field starts at its Java default
 * until it is set.
 */
package com.welvevio;

/** A stream of a SoundHandle that N3DSoundAndroid tracks while it plays. */
class PlayingSound
{
	SoundHandle sound;
	boolean     looping;
	/** Seconds: the start time, or while paused the seconds already played. */
	float       startTime;
	int         streamId;
	boolean     paused;
}
