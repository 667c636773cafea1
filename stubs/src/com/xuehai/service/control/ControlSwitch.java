// Stand-in for the launcher platform's time-control service: which checks to run.
package com.xuehai.service.control;

/**
 * The checks {@link ControlServer#checkCustomControlAndShow} runs: forbidden periods of the school
 * (scene), the night ban, and the long-use reminder.
 */
public class ControlSwitch {
    boolean scene;
    boolean longTime;
    boolean nightForbid;

    public ControlSwitch setScene(boolean scene) {
        this.scene = scene;
        return this;
    }

    public ControlSwitch setLongTime(boolean longTime) {
        this.longTime = longTime;
        return this;
    }

    public ControlSwitch setNightForbid(boolean nightForbid) {
        this.nightForbid = nightForbid;
        return this;
    }
}
