/*
 * Gathers shared constants for the main app: integer result and data-change codes from 100 to 117,
 * an error code, tags for rank and hot-content types, a player service class name, a package name
 * and two string keys.
 */
package com.ximalaya.speechcontrol;

public class MainConstants {

    /**
     * Codes 100 to 117 are each used once, and no constant holds 113. CODE_HOT_ALBUM, at 115, sits
     * between the data-change codes, so check for clashes before adding a code.
     */
    public static final int CODE_COLLECT_ALBUM = 100;
    public static final int CODE_ALBUM_INFO = 101;
    public static final int CODE_RANK_TRACK = 102;
    public static final int CODE_RANK_ALBUM = 103;
    public static final int CODE_RANK_ANCHOR = 104;
    public static final int CODE_HOT_TRACK = 105;
    public static final int CODE_USER_INFO = 106;
    public static final int CODE_DOWNLOADER_TRACK = 107;
    public static final int CODE_COLLECTED_ALBUM = 108;
    public static final int CODE_LISTENTER = 109;
    public static final int CODE_DATA_CHANGE = 110;
    public static final int CODE_DATA_CHANGE_DOWN_TRACK = 111;
    public static final int CODE_DATA_CHANGE_COLLECT_ALBUM = 112;
    public static final int CODE_DATA_CHANGE_LISTENT_TRACK = 114;
    public static final int CODE_DATA_CHANGE_LOGIN_INOROUT = 116;
    public static final int CODE_HOT_ALBUM = 115;
    public static final int CODE_GET_PARSE_DEVICE_INFO = 117;

    /**
     * Matches Constants.CodeErr at 404, so both constant sets share one error value.
     */
    public static final int CODEERR = 404;

    //获取回调数据类型
    public static final String TYPE_RANK_TRACK = "track";
    public static final String TYPE_RANK_ALBUM = "album";
    public static final String TYPE_RANK_ANCHOR = "anchor";

    /**
     * The hot types 1 and 2 are separate from the request codes CODE_HOT_TRACK (105) and
     * CODE_HOT_ALBUM (115).
     */
    public static final int TYPE_HOT_TRACK = 1;
    public static final int TYPE_HOT_ALBUM = 2;

    /**
     * Differs from Constants.PLAY_SERVICE_NAME, which names an XmPlayerService in another package.
     */
    public static final String PLAY_SERVICE_NAME = "com.ximalaya.ting.android.mainapp.player.service.XmPlayerService";

    /**
     * 包名
     */
    public static final String PAGE_NAME = "com.ximalaya.ting.android";

    public static final String COLLECT_ALLBUM = "COLLECT_ALLBUM";
    public static final String HISTORY_LISTENER_DATA = "history_listener_data";
}
