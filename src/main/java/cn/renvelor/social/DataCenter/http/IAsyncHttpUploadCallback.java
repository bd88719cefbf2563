/*
 * Callback contract for an upload: the same start, success and failure events as the result
 * callback, plus onProgress reporting progress against a maximum.
 */
package cn.renvelor.social.DataCenter.http;

/**
 * It does not extend IAsyncHttpResultCallback, so an implementation of one cannot be passed where
 * the other is expected.
 */
public interface IAsyncHttpUploadCallback {
	/**
	 * 请求开始
	 */
	public void onStart();

	/**
	 * 请求成功 此处直接返回json对象 ，由具体调用者根据返回的数据结构来转换成对象
	 * 
	 * @param json
	 */
	public void onSuccess(Object json);

	/**
	 * 请求失败
	 * 
	 * @param strMsg
	 */
	public void onFailure(String strMsg, int statusCode);

	/**
	 * 更新进度
	 * @param progress
	 * @param max
	 */
	public void onProgress(int progress, int max);
}
