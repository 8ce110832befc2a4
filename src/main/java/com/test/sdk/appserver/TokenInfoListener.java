package com.test.sdk.appserver;

/**
 * App 应用服务器换取 Token 的监听回调接口.
 */
public interface TokenInfoListener {
    /**
     * 返回解析后的 Token, 请求取消或应答中没有 Token 时为 null.
     */
    public void onGotTokenInfo(TokenInfo tokenInfo);
}
