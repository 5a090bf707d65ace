/*
 * Callback contracts that deliver the session id returned after login, one of them with a
 * password.
 */
package com.example.gzsdk.mqtt;

/**
 * 登入成功后返回的Sessionid
 */

public class Sessionid
{

	public interface  ChangDevPwCallBack {
		void setSessionid(String sessionid, String pw);
	}

	public interface LoginbasicinfoCallBack
	{
		void setSessionid(String sessionid);
	}
}
