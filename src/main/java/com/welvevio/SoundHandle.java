/*
 * A package-private record; its fields hold Java defaults until they are set.
 */
package com.welvevio;

/** A sound loaded into the SoundPool, as N3DSoundAndroid hands it to the engine. */
class SoundHandle
{
	int   soundId;
	/** Seconds, as loadSound computes it. */
	float duration;
	float volume;
}
