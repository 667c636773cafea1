/*
 * Implements IPlayNoneAudioModel but declares no fields or methods of its own.
 */
package com.xh.subject.model.impl;

import com.xh.subject.model.IPlayNoneAudioModel;

public class PlayNoneAudioModel implements IPlayNoneAudioModel {
}
