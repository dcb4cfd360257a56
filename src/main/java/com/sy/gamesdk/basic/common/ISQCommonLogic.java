package com.sy.gamesdk.basic.common;

/**
 * SDK相关公共接口
 *
 */
public interface ISQCommonLogic {

    /**
     * 初始化
     *
     * @param params
     */
    void init(String params);

    /**
     * 登录、注册
     *
     * @param params
     */
    void login(String params);

    /**
     * 账号切换
     *
     * @param params
     */
    void changeAccount(String params);

    /**
     * 登出
     *
     * @param params
     */
    void logout(String params);

    /**
     * 支付
     *
     * @param params
     */
    void pay(String params);

    /**
     * 分享
     *
     * @param params
     */
    void share(String params);

    /**
     * 提交角色 （角色 选区页）
     *
     * @param params
     */
    void submitRole(String params);

    /**
     * 创建角色 （角色 进入游戏）
     *
     * @param params
     */
    void createRole(String params);

    /**
     * 角色升级
     *
     * @param params
     */
    void upgradeRole(String params);

    /**
     * 客户中心接口
     *
     * @param params
     */
    void performFeature(String params);

    /**
     * 获取SDK配置
     *
     * @return
     */
    String getAppConfig();

    /**
     * Returns a string directly. SQUnityPlayerActivity runs it on the calling thread, as it does
     * getAppConfig.
     */
    String getPreAppConfig();

    /**
     * 写字节到文件
     *
     * @param filePath
     * @param bytes
     * @return
     */
    String writeBytesToFile(String filePath, byte[] bytes);

    /**
     * 退出游戏
     *
     * @param msg
     */
    void showExitDialog(String msg);

    /**
     * 打开公用浏览页面
     *
     * @param openUrlJson
     */
    void openWebUrl(String openUrlJson);

    /**
     * 底层日志回调
     */
    void nativeLog(String logInfo);

    /**
     * 用户中心
     */
    void openUserCenter(String userCenterJson);

    /**
     * 获取年龄分级图标标识
     */
    void getAgeAppropriateIcon();

    /**
     * 年龄分级和实名认证弹窗
     */
    void showAgeAppropriateDialog(String param);
    /**
     * 激励广告
     *
     */
    void showRewardedAd( String params);

    /**
     * Kept apart from showRewardedAd. The activity posts both to the UI thread, so calls from one
     * non-UI thread run in the order they were made.
     */
    void loadRewardedAd( String params);
}
