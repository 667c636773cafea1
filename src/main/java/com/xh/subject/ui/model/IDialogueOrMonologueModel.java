/*
 * Declares an empty model contract for the dialogue or monologue answering screen.
 */
package com.xh.subject.ui.model;

public interface IDialogueOrMonologueModel {
}
