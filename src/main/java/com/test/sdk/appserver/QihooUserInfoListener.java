package com.test.sdk.appserver;

/**
 * App 应用服务器获取用户信息的监听回调接口.
 */
public interface QihooUserInfoListener {
    /**
     * 返回解析后的用户信息, 请求取消或应答中没有用户时为 null.
     */
    public void onGotUserInfo(QihooUserInfo userInfo);
}
