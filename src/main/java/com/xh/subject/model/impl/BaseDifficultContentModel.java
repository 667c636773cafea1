/*
 * Empty base class that DifficultContentDoneModel extends; it declares no members.
 */
package com.xh.subject.model.impl;

public class BaseDifficultContentModel {
}
