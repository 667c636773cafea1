/*
 * Implements IPlayBigAudioModel but declares no fields or methods of its own.
 */
package com.xh.subject.model.impl;

import com.xh.subject.model.IPlayBigAudioModel;

public class PlayBigAudioModel implements IPlayBigAudioModel {
}
