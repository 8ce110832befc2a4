// Stand-in for the game-centre SDK's result callback: the SDK answers each call with a JSON string.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

	void onFinished(String data);
}
