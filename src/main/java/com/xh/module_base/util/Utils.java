/*
 * Deprecated wrappers that forward emptiness checks to `CollectionUtil`. The `Map` overload is
 * still named `isListEmpty` but calls `isMapEmpty`.
 */
package com.xh.module_base.util;

import java.util.List;
import java.util.Map;

/**
 * @Deprecated
 * 请用@CollectionUtil替换
 *
 */
@Deprecated
public class Utils {

  /**
   * 列表是否为空
   */
  @Deprecated
  public static boolean isListEmpty(List list) {
    return CollectionUtil.isListEmpty(list);
  }


  /**
   * Map是否为空
   */
  @Deprecated
  public static boolean isListEmpty(Map map) {
    return CollectionUtil.isMapEmpty(map);
  }

}
