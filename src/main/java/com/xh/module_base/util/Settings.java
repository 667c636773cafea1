/*
 * Keeps one shared set of training settings, parsed from URL-encoded JSON, and a count of
 * trainings done so far. The getters compare against that count or return fixed defaults while
 * nothing has been parsed. The parsed `info` and `rateTimeInfo` and the counter `now` live in the
 * single instance, so `setInfo` and `setRateTimeInfo` must run before the getters can give
 * anything but the defaults.
 */
package com.xh.module_base.util;

public class Settings {
    private Info info;
    private boolean isXH = false;
    private RateTimeInfo rateTimeInfo;

    private static Settings instance;

    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating their own instance.
     */
    public static Settings getInstance() {
        if (instance == null) {
            synchronized (Settings.class) {
                if(instance == null) {
                    instance = new Settings();
                }
            }
        }
        return instance;
    }

    private Settings() {
    }

    /**
     * Count of trainings done, which `canTrain` compares with the practice limit. It starts at 0
     * and `addNow` raises it by one per call.
     */
    private int now;

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public void addNow() {
        this.now += 1;
    }

    public void setXH(boolean isXH) {
        this.isXH = isXH;
    }

    public void setInfo(String json) {
        try {
            // If parsing throws, the assignment never happens and `info` keeps its previous value.
            // The exception is only printed.
            info = JsonUtil.fromUrlDecodeJson(json, Info.class);
            // A parsed limit of 6 or less is raised to 100. For example, 6 becomes 100, while 7
            // stays 7.
            if (info.getPracticeNum() <= 6) {
                info.setPracticeNum(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRateTimeInfo(String json) {
        try {
            rateTimeInfo = JsonUtil.fromUrlDecodeJson(json, RateTimeInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Training is allowed while `now` is below the limit: 6 when no info was parsed, otherwise
     * `practiceNum`. With no info, `now` = 5 gives true and `now` = 6 gives false.
     */
    public boolean canTrain() {
        if (info == null) {
            return now >= 6 ? false : true;
        } else {
            return now >= info.getPracticeNum() ? false : true;
        }
    }

    public int getLowScore() {
        if (info == null) {
            return 30;
        }
        return info.getOutsideClass();
    }

    public int getEngLowScore() {
        if (info == null) {
            return 30;
        }
        // The fraction is scaled to a whole score and truncated. For example, 0.75 gives 75.
        return (int) (info.getOralEnglish() * 100);
    }

    public int getIsTextDisplay() {
        if (info == null) {
            return 1;
        }
        return info.getIsTextDisplay();
    }

    public int getIsTranslate() {
        if (info == null) {
            return 1;
        }
        return info.getIsTranslate();
    }

    /**
     * Falls back to 3 both when nothing was parsed and when the parsed value is 0 or negative. So
     * a rate time of 0 also yields 3.
     */
    public float getRealRateTime() {
        if (rateTimeInfo == null) {
            return 3;
        }
        float time = rateTimeInfo.getRateTime();
        if (time <= 0) {
            return 3;
        }
        return time;
    }

    public boolean isXH() {
        return false;
    }

    /**
     * Holds the values read by `setInfo`. Its getters supply the limits and flags that the outer
     * getters return.
     */
    private class Info {

        private int isTextDisplay;
        private int isTranslate;
        private float oralEnglish;
        private int outsideClass;
        private int practiceNum;

        public int getIsTextDisplay() {
            return isTextDisplay;
        }

        public void setIsTextDisplay(int isTextDisplay) {
            this.isTextDisplay = isTextDisplay;
        }

        public int getIsTranslate() {
            return isTranslate;
        }

        public void setIsTranslate(int isTranslate) {
            this.isTranslate = isTranslate;
        }

        public float getOralEnglish() {
            return oralEnglish;
        }

        public void setOralEnglish(float oralEnglish) {
            this.oralEnglish = oralEnglish;
        }

        public int getOutsideClass() {
            return outsideClass;
        }

        public void setOutsideClass(int outsideClass) {
            this.outsideClass = outsideClass;
        }

        public int getPracticeNum() {
            return practiceNum;
        }

        public void setPracticeNum(int practiceNum) {
            this.practiceNum = practiceNum;
        }
    }

    /**
     * Holds the single rate time read by `setRateTimeInfo`.
     */
    private class RateTimeInfo {
        private float rateTime;

        public void setRateTime(float rateTime) {
            this.rateTime = rateTime;
        }

        public float getRateTime() {
            return rateTime;
        }
    }
}
