package com.pritania.app.LivingData.result.network;

/**
 * 网络请求接口回调
 */

public abstract class LFNetworkCallback {

	/**
	 * 请求失败，附带 HTTP 状态码
	 */
	public void failed(int httpStatusCode, String errorMessage) {

	}

	/**
	 * 请求结束，成功
	 */
	public abstract void completed(String response);
	
}
