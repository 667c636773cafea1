/*
 * Application subclass that adds nothing and inherits all behavior from XHApplication.
 */
package com.xh.module_seaworld.common.base;

import com.xh.module_base.base.XHApplication;

public class SeaApplication extends XHApplication {
}
