// Stand-in for the appgole analytics SDK (com.appgole.analytics): how EventService records.
package com.appgole.analytics;

public class EventConfig {
    final boolean enable;
    final boolean upload;
    final String userId;
    final String filePath;

    public EventConfig(boolean enable, boolean upload, String userId, String filePath) {
        this.enable = enable;
        this.upload = upload;
        this.userId = userId;
        this.filePath = filePath;
    }
}
