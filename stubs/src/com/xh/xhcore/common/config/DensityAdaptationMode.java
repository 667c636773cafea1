// Stand-in for the maker's xhcore library: screen density adaptation modes.
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH,
    ADAPTATION_MODE_HEIGHT
}
