package com.jaltalin.thirdsdk;

/**
 * Status codes passed to the result callbacks below.
 */
public interface ThirdSdkDelegate {
	public final static int SUCCESS = 0;
    public final static int FAIL = 1;
    public final static int CANCEL = 2;
    
    /**
     * 支付结果回调
     * @param status        支付结果
     * @param orderId       订单ID
     */
    public void onPayResult(int status, String orderId);
    
    
    /**
     * 登录结果回调
     * @param status        登录结果
     * @param uin           第三方用户uin
     * @param token         第三方Token
     */
    public void onLoginResult(int status, String uin,String token);
    
    /**
     * 登出结果回调
     * @param status
     */
    public void onLogoutResult(int status);
    
    /**
     * 初始化结果回调
     * @param status
     */
    public void onInitResult(int status);
}
