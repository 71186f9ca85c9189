/*
 * Stand-in for the YouTube Android Player API's initialization result (not served by any
 * registry). The stand-in player always initializes, so this is only named by the app's callback.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
