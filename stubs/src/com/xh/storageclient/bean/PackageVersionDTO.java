// Stand-in for the maker's storageclient library: one package (zip) of an exam book.
package com.xh.storageclient.bean;

public class PackageVersionDTO {
    private String packageUrl;
    private long version;

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
