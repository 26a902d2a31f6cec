package io.lorrerel.common;

/**
 * An update or maintenance answer of the server's login. For an update that may be skipped,
 * userInfo is the signed-in user that the popup hands on through onNext.
 */
public class LorreRelAppStatus {
    public static final String UPDATE = "update";
    public static final String MAINTENANCE = "maintenance";

    private final String type;
    private final String message;
    private final String url;
    private final boolean canSkip;
    private final Object userInfo;

    public LorreRelAppStatus(String type, String message, String url, boolean canSkip, Object userInfo) {
        this.type = type;
        this.message = message;
        this.url = url;
        this.canSkip = canSkip;
        this.userInfo = userInfo;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public Object getUserInfo() {
        return userInfo;
    }
}
