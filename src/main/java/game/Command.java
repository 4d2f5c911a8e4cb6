/*
 * Integer command codes that name each message passed between the page's JavaScript and Java.
 * JavaScript sends a code with a JSON string through JSBridge.dispatchMessage, and Java replies or
 * notifies through JSBridge.callJs. Some codes work in both directions: the page sends CMD_Init to
 * ask for start-up data, and Java sends CMD_Init back with the filled result. Codes are grouped by
 * range: small numbers for Android-only events, 100s for general control, 200s for platform
 * account and payment, 300s and 400s for ads, sharing and device events, 600s for sound, 700s for
 * reports and 10000s for debugging.
 */
package game;

public class Command {
    /**
     * 安卓特有：退出
     */
    public static final int CMD_Exit = 1;
    /**
     * 安卓特有：网络状态改变
     */
    public static final int CMD_Netwrok = 3;
    /**
     * 安卓特有：检查更新
     */
    public static final int CMD_UpdateClient = 5;
    /**
     * 安卓特有：检查更新
     */
    public static final int CMD_Bugly_CheckUpgrade =6;
    /*
     * 通用命令 ****************************************************************
     */

    /**
     * 游戏初始化
     */
    public static final int CMD_Init = 101;
    /**
     * 隐藏启动界面
     */
    public static final int CMD_HideBackground = 102;
    /**
     * 重启游戏
     */
    public static final int CMD_Restart = 103;

    /*
     * 平台命令 ****************************************************************
     */

    /**
     * 登陆
     */
    public static final int CMD_Login = 201;
    /**
     * 退出登陆
     */
    public static final int CMD_Logout = 202;
    /**
     * 显示个人中心
     */
    public static final int CMD_ShowAccountCenter = 203;
    /**
     * 提交角色信息
     */
    public static final int CMD_SubmitRoleInfo = 204;

    /**
     * Handled in JSBridge.execute by passing the JSON data to PlatformSDK.pay.
     */
    public static final int CMD_Pay = 205;
    /**
     * This code and the next three have no case in JSBridge.execute, so they reach only
     * PlatformSDK.execute, which gets every command after the switch.
     */
    public static final int CMD_Pay_Success = 206;
    public static final int CMD_User_UpLv = 207;
    public static final int CMD_Create_Role = 208;
    public static final int CMD_Indulge = 209;
    /**
     * Dispatched to PlatformSDK.onGame, then also forwarded to PlatformSDK.execute.
     */
    public static final int CMD_Game = 210;

    /**
     * JSBridge's switch has no case for this code, so it travels only through PlatformSDK.execute.
     */
    public static final int CMD_BindPhone = 402;

    /*
	 * 视频广告、分享等 ****************************************************************
	 */
    /**
     * 播放广告
     */
    public static final int CMD_PlayAd = 301;
    /**
     * 播放广告完整结束
     */
    public static final int CMD_PlayAd_Success = 302;
    /**
     * 播放广告失败
     */
    public static final int CMD_PlayAd_Fail = 303;
    /**
     * 警告：内存不足
     */
    public static final int CMD_Mem_Warning = 401;
    /**
     * 开放数据域，嵌入网页
     */
    public static final int CMD_OpenDataContext = 403;
    /**
     * 分享
     */
    public static final int CMD_Share = 404;
    /**
     * 获取分享缓存目录
     */
    public static final int CMD_Get_Share_StoragePath = 405;
    /**
     * 复制到剪切板
     */
    public static final int CMD_CopyToClipboard = 406;

    /**  汇报数据*/
    public static final int CMD_CommonReport = 701; // 普通的汇报，传什么发什么
    public static final int CMD_CustomReport = 702; // 基础汇报，渠道需要什么参数就会传什么参数
    public static final int CMD_DetailReport = 703; // 详细汇报，所有内置的字段都会传递,不论渠道是否有需要

    /**
     * bugly测试
     */
    public static final int CMD_BuglyTest = 10001;
    /**
     * bugly，t添加UserId
     */
    public static final int CMD_BuglyUserID = 10002;
    /**
     * debug命令
     */
    public static final int CMD_Debug = 10003;

    /*
     * sound 声音命令
     */

    /**
     * 初始化声音事件
     */
    public static final int CMD_InitSound = 601;

    /**
     * 释放声音
     */
    public static final int CMD_ReleaseSound = 602;

    /**
     * 播放声音
     */
    public static final int CMD_PlaySound = 603;

}
