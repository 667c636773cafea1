/*
 * Implements IPlayAllAudioModel but declares no fields or methods of its own.
 */
package com.xh.subject.model.impl;

import com.xh.subject.model.IPlayAllAudioModel;

public class PlayAllAudioModel implements IPlayAllAudioModel {
}
