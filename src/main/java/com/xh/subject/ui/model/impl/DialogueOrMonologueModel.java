/*
 * Implements the model interface, adding no fields or methods.
 */
package com.xh.subject.ui.model.impl;

import com.xh.subject.ui.model.IDialogueOrMonologueModel;

public class DialogueOrMonologueModel implements IDialogueOrMonologueModel {
}
