package com.hy.sdk;

/**
 * HY SDK全局回调接口
 * 定义SDK与外部交互的核心回调入口，包含所有功能模块的状态回调
 */
public interface HYSdkCallBack {

    // ==================== 核心流程状态 ====================
    /** SDK初始化成功 		*/
    int INIT_SUCCESS = 1;
    /** SDK初始化失败	 	*/
    int INIT_FAIL = -1;
    /** 用户登录成功 		*/
    int LOGIN_SUCCESS = 2;
    /** 用户登录失败 		*/
    int LOGIN_FAIL = -2;
    /** 支付成功完成 		 */
    int PAY_SUCCESS = 3;
    /** 支付过程失败 		*/
    int PAY_FAIL = -3;
    /** 用户取消支付		*/
    int PAY_CANCEL = -6;
    /** 商品查询成功 		 */
    int QUERY_WITH_PRODUCTS_SUCCESS = 4;
    /** 商品查询失败 		*/
    int QUERY_WITH_PRODUCTS_FAIL = -4;

    // ==================== 账号相关状态 ====================
    /** 账号切换成功 		*/
    int SWITCH_ACCOUNT_SUCCESS = 5;
    /** 登出完成 		 */
    int LOGOUT_SUCCESS = 10;

    // ==================== 广告相关状态 ====================
    /** 广告初始化成功 	*/
    int INIT_AD_SUCCESS = 7;
    /** 广告初始化失败 	*/
    int INIT_AD_FAIL = -7;
    /** 广告加载成功 		*/
    int LOAD_AD_SUCCESS = 8;
    /** 广告加载失败 		*/
    int LOAD_AD_FAIL = -8;
    /** 广告展示成功 		*/
    int SHOW_AD_SUCCESS = 9;
    /** 广告展示失败 		*/
    int SHOW_AD_FAIL = -9;
    /** 取消广告展示 		*/
    int CANCEL_SHOW_AD = 15;

    // ==================== 其他功能 ====================
    /** 绑定成功 		 */
    int BIND_SUCCESS = 11;
    /** 服务器区域成功 */
    int SERVERAREA_SUCCESS = 12;
    /** 服务器区域失败 */
    int SERVERAREA_FAIL = -12;


    // ==================== Facebook 相关功能 ====================
    /** 分享成功 	 */
    int FBSHAREPHOTO_SUCCESS 	= 13;
    /** 分享失败  */
    int FBSHAREPHOTO_FAIL 	= -13;
    /** Facebook邀请发送成功 */
    int FBSENDINVITE_SUCCESS = 14;
    /** Facebook邀请发送失败 */
    int FBSENDINVITE_FAIL = -14;

    // ==================== 订单状态 ====================
    /** 预订单标识 */
    int PRE_ORDER = 109;

    /**
     * 统一回调方法
     * 所有功能模块的状态变更都通过此方法回调
     * 根据回调类型区分不同功能场景
     *
     * @param type 回调类型标识，使用上方预定义的常量
     * @param data 附加数据对象，具体类型由回调类型决定
     */
    void callback(int type, Object data);
}
