/*
 * Serializable holder of one long version number; VersionService reads it back as the first row of
 * its table, and it stays 0 after the empty constructor.
 */
package com.xh.module_bookshelf.db.local;

import java.io.Serializable;

public class Version implements Serializable {
    private static final long serialVersionUID = 1L;
    private long version;

    public Version() {
    }

    public Version(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
