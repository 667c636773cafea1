/*
 * Implements IPlaySmallAudioModel but declares no fields or methods of its own.
 */
package com.xh.subject.model.impl;

import com.xh.subject.model.IPlaySmallAudioModel;

public class PlaySmallAudioModel implements IPlaySmallAudioModel {
}
