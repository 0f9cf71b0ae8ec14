/*
 * Carries one play-list item across the binder as a Parcel and serves as a plain bean to Gson.
 * writeToParcel writes fifteen values, first the two inherited PlayableModel fields and then this
 * class's thirteen fields in declaration order. CREATOR reads them back in exactly that order, so
 * adding, removing or reordering a field means changing both methods together.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * One item of the play list: a track, or a radio turned into one (MediaControler.radioToTrack).
 */
public class Track extends PlayableModel implements Parcelable {

    /**
     * The radio URL, schedule, cover and play-count fields let a radio travel as a Track. For an
     * ordinary track they can stay null or 0.
     */
    private String trackTitle;
    private String trackIntro;
    private long scheduleId;
    private String radioRate24AacUrl;
    private String radioRate24TsUrl;
    private String radioRate64AacUrl;
    private String radioRate64TsUrl;
    private long playCount;
    private String coverUrlLarge;
    private String coverUrlSmall;
    private long updatedAt;
    /**
     * Written to the Parcel as an int, because it is a boolean.
     */
    private boolean extra;
    /**
     * There is no setter. In the shown code only createFromParcel assigns it, so a Track built
     * with new keeps 0.
     */
    private int duration;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getRadioRate24AacUrl() {
        return radioRate24AacUrl;
    }

    public void setRadioRate24AacUrl(String radioRate24AacUrl) {
        this.radioRate24AacUrl = radioRate24AacUrl;
    }

    public String getRadioRate24TsUrl() {
        return radioRate24TsUrl;
    }

    public void setRadioRate24TsUrl(String radioRate24TsUrl) {
        this.radioRate24TsUrl = radioRate24TsUrl;
    }

    public String getRadioRate64AacUrl() {
        return radioRate64AacUrl;
    }

    public void setRadioRate64AacUrl(String radioRate64AacUrl) {
        this.radioRate64AacUrl = radioRate64AacUrl;
    }

    public String getRadioRate64TsUrl() {
        return radioRate64TsUrl;
    }

    public void setRadioRate64TsUrl(String radioRate64TsUrl) {
        this.radioRate64TsUrl = radioRate64TsUrl;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean getExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    /** Length in milliseconds. */
    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited fields are private to PlayableModel, so they go through its getters. They
        // come first, and createFromParcel must read them first.
        dest.writeLong(getDataId());
        dest.writeString(getKind());
        dest.writeString(trackTitle);
        dest.writeString(trackIntro);
        dest.writeLong(scheduleId);
        dest.writeString(radioRate24AacUrl);
        dest.writeString(radioRate24TsUrl);
        dest.writeString(radioRate64AacUrl);
        dest.writeString(radioRate64TsUrl);
        dest.writeLong(playCount);
        dest.writeString(coverUrlLarge);
        dest.writeString(coverUrlSmall);
        dest.writeLong(updatedAt);
        // Written as 1 or 0. Reading treats any non-zero value as true.
        dest.writeInt(extra ? 1 : 0);
        dest.writeInt(duration);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            // The no-argument constructor builds the object. PlayableModel's fields are then set
            // through its setters, and this class's own fields are assigned directly, which the
            // nested CREATOR is allowed to do.
            Track track = new Track();
            track.setDataId(in.readLong());
            track.setKind(in.readString());
            track.trackTitle = in.readString();
            track.trackIntro = in.readString();
            track.scheduleId = in.readLong();
            track.radioRate24AacUrl = in.readString();
            track.radioRate24TsUrl = in.readString();
            track.radioRate64AacUrl = in.readString();
            track.radioRate64TsUrl = in.readString();
            track.playCount = in.readLong();
            track.coverUrlLarge = in.readString();
            track.coverUrlSmall = in.readString();
            track.updatedAt = in.readLong();
            track.extra = in.readInt() != 0;
            // duration is the last value written, so it is read last. Reading fewer or more values
            // than writeToParcel wrote would shift every later field.
            track.duration = in.readInt();
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
