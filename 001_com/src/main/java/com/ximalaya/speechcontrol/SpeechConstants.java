/*
 * Holds string keys naming playback commands (play, pause, next, previous) and an object-name key.
 */
package com.ximalaya.speechcontrol;

public class SpeechConstants {

    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String PLAY_NEXT = "play_next";
    public static final String PLAY_PRE = "play_pre";
    public static final String OBJECT_NAME = "object.name";
}
