/*
 * Sends one form POST on a new thread and reports the outcome to a Handler as message codes. task
 * posts 1 at once from the calling thread, copies params so the caller's map is left as it was,
 * and adds the last stored user's token. The worker encodes the body, reads the reply, and sends
 * exactly one result message. The 401 path opens login only when currentActivity is set.
 */
package com.pelvolix.mlds.component.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.litepal.crud.DataSupport;

/**
 * 异步请求：发送1，成功3（返回原文），拒绝7（BaseJson），超时8，其他失败4
 */
public class RequestTask {
	// 前台页面，401时从这里打开登录页
	public static Activity currentActivity;

	public static String getUrl(String path) {
		String mlds = PreferencesDB.getInstance().getMlds();
		return (StringUtils.isEmpty(mlds) ? ResourceUtils.getString(R.string.server_url) : mlds) + path;
	}

	public static String getAUrl(String path) {
		return ResourceUtils.getString(R.string.a_server_url) + path;
	}

	public static void task(final String url, Map<String, String> params, final Handler handler) {
		handler.sendEmptyMessage(1);
		final Map<String, String> form = new HashMap<String, String>(params);
		UserBean user = DataSupport.findLast(UserBean.class);
		if (user != null && user.getToken() != null) {
			form.put("token", user.getToken());
		}
		new Thread() {
			@Override
			public void run() {
				// Starts as 4, so any uncaught failure, or a status that is neither 200 nor 4xx
				// (such as 3xx or 5xx), reports a generic failure.
				Message msg = handler.obtainMessage(4);
				try {
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, String> entry : form.entrySet()) {
						String value = entry.getValue() == null ? "" : entry.getValue();
						// Example: account "b c" with org "A" becomes org=A&account=b+c, in either
						// order. A null value is sent as empty, and "&" is added only after the
						// first pair.
						body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(value, "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read each wait at most 5000 ms, and exceeding either throws
					// SocketTimeoutException, which is reported as 8.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					// The \A delimiter reads the whole stream as one token. An empty body throws,
					// so the message stays at 4.
					String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					if (code == 200) {
						msg.what = 3;
						msg.obj = text;
					} else if (code >= 400 && code < 500) {
						// obj is set before what, so a 4xx body that fails to parse as BaseJson
						// throws here and still reports 4, not a 7 without a message.
						msg.obj = JsonUtils.parseToObjectBean(text, BaseJson.class);
						msg.what = 7;
						if (code == 401 && currentActivity != null) {
							Intent intent = new Intent(currentActivity, LoginActivity.class);
							intent.putExtra("isReLogin", true);
							currentActivity.startActivity(intent);
						}
					}
				} catch (SocketTimeoutException e) {
					msg.what = 8;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
