/*
 * Loads a native library once and exposes one native method that takes two path strings.
 */
package com.velrotro;

public class AudioConv {

    static {
        // Runs at class initialization, so the library is bound before wav2Amr1 is first called.
        System.loadLibrary("zhitongyunaudioconv");

    }

    public static native int wav2Amr1(String wavPath, String amrPath);
}
