/*
 * Plain data holder describing one book download package: its base type, size, server book id,
 * version index, upload time, zip URL and remark. It holds no logic; every field is read and
 * written through a matching getter and setter.
 */
package com.xh.module_bookshelf.net.bean;

/**
 * Marked deprecated, so compilers warn wherever it is still referenced.
 */
@Deprecated
public class BookState {

    private int basePackageType;//包类型
    private double fileSize; //文件大小
    private String packageBookId;//书本的服务器id
    private int packageIndex; //包版本id
    private String packageTime;//上传服务器时间
    private String packageUrl;//zip包下载地址
    private String remark;//整个书本的备注信息

    /**
     * The accessors store and return values unchanged. They apply no validation and no defaults
     * beyond Java's zero and null.
     */
    public int getBasePackageType() {
        return basePackageType;
    }

    public void setBasePackageType(int basePackageType) {
        this.basePackageType = basePackageType;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public String getPackageBookId() {
        return packageBookId;
    }

    public void setPackageBookId(String packageBookId) {
        this.packageBookId = packageBookId;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public void setPackageIndex(int packageIndex) {
        this.packageIndex = packageIndex;
    }

    public String getPackageTime() {
        return packageTime;
    }

    public void setPackageTime(String packageTime) {
        this.packageTime = packageTime;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
