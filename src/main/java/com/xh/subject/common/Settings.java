/*
 * Lazily created process-wide singleton holding a practice counter and optional limits parsed from
 * a URL-decoded JSON string. Callers bump the counter with addNow or setNow and ask canTrain
 * whether more practice is allowed. Each threshold getter returns a built-in default until setInfo
 * has parsed limits successfully, and the parsed value afterwards.
 */
package com.xh.subject.common;

import com.xh.module_base.util.JsonUtil;

public class Settings {
    private static Settings set;
    /**
     * Counts practice attempts; canTrain compares it with the limit, and only setNow lowers it.
     */
    private int now;
    private Info info;

    private boolean isXH = false;

    /**
     * Double-checked creation under the class lock builds at most one instance, even when first
     * called from several threads.
     */
    public static Settings getInstance() {
        if (set == null) {
            synchronized (Settings.class) {
                if (set == null) {
                    set = new Settings();
                }
            }
        }
        return set;
    }

    private Settings() {
    }

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public void addNow() {
        this.now++;
    }

    public void setXH(boolean isXH) {
        this.isXH = isXH;
    }

    public void setInfo(String pracitce) {
        try {
            info = JsonUtil.fromUrlDecodeJson(pracitce, Info.class);
            // Limits of 6 or below are raised to 100: a parsed practiceNum of 5 lets canTrain
            // return true while now is below 100. If parsing throws, the exception is printed and
            // info keeps its earlier value.
            if (info.getPracticeNum() <= 6) {
                info.setPracticeNum(100);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * With no parsed info the limit is 6, so counts 0 to 5 allow training.
     */
    public boolean canTrain() {
        if (info == null) {
            return now < 6;
        } else {
            return now < info.getPracticeNum();
        }
    }

    public int getLowScore() {
        if (info == null) {
            return 30;
        } else {
            return info.getOutsideClass();
        }
    }

    public int getEngLowScore() {
        if (info == null) {
            return 30;
        } else {
            // The parsed float is scaled by 100 and truncated toward zero: 0.75 gives 75.
            return (int) (info.getOralEnglish() * 100);
        }
    }

    public int getIsTextDisplay() {
        if (info == null) {
            return 1;
        } else {
            return info.getIsTextDisplay();
        }
    }

    public int getIsTranslate() {
        if (info == null) {
            return 2;
        } else {
            return info.getIsTranslate();
        }
    }

    public boolean isXH() {
        return false;
    }

    private class Info {
        private float oralEnglish;
        private int practiceNum;
        private int isTextDisplay;
        private int isTranslate;
        private int outsideClass;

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
}
