/*
 * Carries an event's sticker, background colour and sound and vibration settings keyed by integer
 * as a plain bean. CountdownRecord.initCustomData fills it, and Gson turns it into the customData
 * JSON string. Gson writes the private field names as JSON keys, so renaming a field changes the
 * stored JSON.
 */
package com.dorsalia.events.planner.calendar.db;

import java.util.Map;

public class EventCustomData {

    private int backgroundColor;

    private Map<Integer, SoundAndVibrateData> soundAndVibrateDataMap;

    private int stickerFit;

    private int stickerType;

    private String stickerUri;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Map getSoundAndVibrateDataMap() {
        return soundAndVibrateDataMap;
    }

    public int getStickerFit() {
        return stickerFit;
    }

    public int getStickerType() {
        return stickerType;
    }

    public String getStickerUri() {
        return stickerUri;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setSoundAndVibrateDataMap(Map soundAndVibrateDataMap) {
        this.soundAndVibrateDataMap = soundAndVibrateDataMap;
    }

    public void setStickerFit(int stickerFit) {
        this.stickerFit = stickerFit;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public void setStickerUri(String stickerUri) {
        this.stickerUri = stickerUri;
    }
}
