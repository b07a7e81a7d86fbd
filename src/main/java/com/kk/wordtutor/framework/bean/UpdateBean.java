/*
 * Carries an app-update check result: the latest version string, its description, its URL and an
 * int checkResult. Version comparison and the meaning of checkResult are left to callers. The
 * version is a string, so String.compareTo would order "10.0" before "9.0".
 */
package com.kk.wordtutor.framework.bean;

public class UpdateBean extends BaseBean {

    private String latestVersion;
    private String latestVersionDesc;
    private String latestVersionURL;
    private int checkResult;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersionDesc() {
        return latestVersionDesc;
    }

    public void setLatestVersionDesc(String latestVersionDesc) {
        this.latestVersionDesc = latestVersionDesc;
    }

    public String getLatestVersionURL() {
        return latestVersionURL;
    }

    public void setLatestVersionURL(String latestVersionURL) {
        this.latestVersionURL = latestVersionURL;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }
}
