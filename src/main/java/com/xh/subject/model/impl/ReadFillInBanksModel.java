/*
 * Implements IReadFillInBanksModel but declares no fields or methods of its own.
 */
package com.xh.subject.model.impl;

import com.xh.subject.model.IReadFillInBanksModel;

public class ReadFillInBanksModel implements IReadFillInBanksModel {
}
