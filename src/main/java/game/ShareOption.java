/*
 * Data holder for a share target, whose public mutable fields are set by the constructor.
 */
package game;

/**
 * 分享目标：应用名、包名、目标页面
 */
public class ShareOption {
    public String appName;
    public String packageName;
    public String pagePath;

    public ShareOption(String appName, String packageName, String pagePath) {
        this.appName = appName;
        this.packageName = packageName;
        this.pagePath = pagePath;
    }
}
