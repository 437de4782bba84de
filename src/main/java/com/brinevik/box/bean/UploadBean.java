/*
 * Holds four values with plain getters and setters: an int flag, a download url, a release number
 * and a version description, the last three as strings.
 */
package com.brinevik.box.bean;

public class UploadBean {
    /**
     * An int rather than a boolean, so any int value passes through unchecked.
     */
    private int newFlg;
    private String downloadUrl;
    private String releaseNo;
    private String verDesc;

    public int getNewFlg() {
        return newFlg;
    }

    public void setNewFlg(int newFlg) {
        this.newFlg = newFlg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getReleaseNo() {
        return releaseNo;
    }

    public void setReleaseNo(String releaseNo) {
        this.releaseNo = releaseNo;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }
}
