package com.test.sdk.appserver;

/**
 * App 应用服务器帐号通过 OAuth 2.0 流程换取 Token 和用户信息的监听回调接口.
 */
public interface MyUserInfoListener {
    /**
     * 返回解析后的用户信息和 Token, 请求取消时均为 null.
     */
    public void onMerger(QihooUserInfo userInfo, TokenInfo tokenInfo);
}
