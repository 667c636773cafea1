package com.xh.subject.common;

import com.xh.module_base.base.ActivityLifecycleCallback;

/**
 * The activity tracking the subject module registers at start; same as module_base's.
 */
public class ActivityLifecycleCallbacksImpl extends ActivityLifecycleCallback {
}
