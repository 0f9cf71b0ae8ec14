/*
 * Describes one live radio station with its stream URLs, covers, play count and schedule id. There
 * are no setters, so instances are filled by Gson, which sets the private fields by reflection.
 * The field names are therefore the JSON keys: in the example, {dataId:42,radioName:'City FM'}
 * fills the inherited dataId and radioName.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * A live radio station; MediaControler.radioToTrack turns it into a Track to play it.
 */
public class Radio extends PlayableModel {

    /**
     * Renaming any of these fields changes the JSON key Gson expects, and values stored under the
     * old key would be left unread.
     */
    private String radioName;
    private String radioDesc;
    private long scheduleID;
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;
    private long radioPlayCount;
    private String coverUrlLarge;
    private String coverUrlSmall;
    private long updateAt;

    public String getRadioName() {
        return radioName;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public long getRadioPlayCount() {
        return radioPlayCount;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public long getUpdateAt() {
        return updateAt;
    }
}
