/*
 * Two global mutable switches, musicEnabled and effectEnabled; both start false and any code may
 * change them.
 */
package com.game;

public final class FeatureFlags
{
	public static boolean musicEnabled = false;
	public static boolean effectEnabled = false;
}
