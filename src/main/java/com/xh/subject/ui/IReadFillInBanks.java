/*
 * Declares no methods, so it serves only as a type that classes can implement.
 */
package com.xh.subject.ui;

public interface IReadFillInBanks {
}
