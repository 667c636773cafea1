/*
 * Empty interface; it declares no methods for implementers to supply.
 */
package com.xh.subject.view;

public interface IExamFra {
}
