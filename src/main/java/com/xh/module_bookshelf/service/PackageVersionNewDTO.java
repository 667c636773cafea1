/*
 * Describes one download package: target version, url, byte size and whether it is full or
 * incremental. Only getters exist; no constructor or setter in this class fills the fields.
 */
package com.xh.module_bookshelf.service;

/**
 * 书本下载包（全量或增量）：GET /api/v1/books/{bookId}/packageVersions/{localVersion}
 */
public class PackageVersionNewDTO {
    private long version;
    private String packageUrl;
    /**
     * 0 全量包，1 增量包
     */
    private int packageType;
    /**
     * Compared with the temp directory's usable space before download, so it is read as a byte
     * count.
     */
    private long size;

    public long getVersion() {
        return version;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getPackageType() {
        return packageType;
    }

    public long getSize() {
        return size;
    }
}
