/*
 * Empty interface declaring no methods; implementers take on no obligations from it.
 */
package com.xh.subject.view;

public interface IReadFillInBanks {
}
