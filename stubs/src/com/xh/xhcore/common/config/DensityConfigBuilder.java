// Stand-in for the maker's xhcore library: density adaptation settings of the app config.
package com.xh.xhcore.common.config;

public class DensityConfigBuilder {
    private DensityAdaptationMode densityAdaptationMode = DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
    private float customDensity;
    private boolean forbidFontSizeChangeBySystem;

    public DensityAdaptationMode getDensityAdaptationMode() {
        return densityAdaptationMode;
    }

    public void setDensityAdaptationMode(DensityAdaptationMode mode) {
        this.densityAdaptationMode = mode;
    }

    public float getCustomDensity() {
        return customDensity;
    }

    public void setCustomDensity(float customDensity) {
        this.customDensity = customDensity;
    }

    public void setIsForbidFontSizeChangeBySystem(boolean forbid) {
        this.forbidFontSizeChangeBySystem = forbid;
    }
}
