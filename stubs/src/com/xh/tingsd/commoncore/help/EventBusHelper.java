// Stand-in for the maker's common-core library: posting on the default EventBus.
package com.xh.tingsd.commoncore.help;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
