// Stand-in for the Magnet ad SDK (com.dordetro.sdk): one step of an impression (its format, the event that is reported, unlocked or not); no network.
package com.dordetro.sdk;

public abstract class AdStep {
    private final MagnetFormats format;
    private final StepEvents triggerEvent;
    boolean unlocked;
    long eventTime;

    AdStep(MagnetFormats format, StepEvents triggerEvent, boolean unlocked) {
        this.format = format;
        this.triggerEvent = triggerEvent;
        this.unlocked = unlocked;
    }

    abstract MagnetStepType getStepType();

    MagnetFormats getFormat() {
        return format;
    }

    StepEvents getTriggerEvent() {
        return triggerEvent;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
