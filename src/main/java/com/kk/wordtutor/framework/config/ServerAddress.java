package com.kk.wordtutor.framework.config;

public enum ServerAddress {
    HTTP_SERVER("http://10.0.0.21:9292/tool/", "http://api.learnwords.example/toolapi/tool/"),
    HTTP_SERVER_TREM("http://www.learnwords.example/help/agree_h5", "http://www.learnwords.example/help/agree_h5"),
    /**
     * The address ends with "?", so callers append query pairs directly, as getPunchCardUrl does.
     */
    HTTP_SERVER_SHARE_H5("http://mobile.learnwords.example/punchcard#/index?", "http://mobile.learnwords.example/punchcard#/index?");


    private String devAddress;
    private String releaseAddress;

    private ServerAddress(String devAddress, String releaseAddress) {
        this.devAddress = devAddress;
        this.releaseAddress = releaseAddress;
    }

    /**
     * The address follows ReleaseConfig's current server mode, not the mode at enum creation.
     * Returns null if the mode is neither release nor debug. The system property
     * "wordtutor.server" (e.g. http://127.0.0.1:8080/tool/) points HTTP_SERVER at a local backend
     * in both modes.
     */
    public String getAddress() {
        if (this == HTTP_SERVER && System.getProperty("wordtutor.server") != null) {
            return System.getProperty("wordtutor.server");
        }
        if (ReleaseConfig.isReleaseMode()) {
            return releaseAddress;
        } else if(ReleaseConfig.isDebugMode()){
            return devAddress;
        }
        return null;
    }
}
