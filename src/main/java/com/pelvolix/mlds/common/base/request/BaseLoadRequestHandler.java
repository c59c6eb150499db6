/*
 * Runs a form request through RequestTask and turns the codes it posts back into screen effects on
 * this handler's thread. sendRequest passes this handler to RequestTask, which posts 1 before its
 * worker starts and one result message at the end. Code 1 shows the dialog, and any other code
 * first dismisses it. Only 3 reaches the callback, while 4, 7 and 8 become toasts.
 */
package com.pelvolix.mlds.common.base.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 带加载框的请求：1显示加载框，3交给回调，4、7、8提示错误
 */
public class BaseLoadRequestHandler extends Handler {
	private final Activity activity;
	private final LoadRequesHandlerCallBack callBack;
	private final BaseLoadDialog loadDialog;

	public BaseLoadRequestHandler(Activity activity, LoadRequesHandlerCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		loadDialog = new BaseLoadDialog();
		loadDialog.createLoadDialog(activity);
	}

	// 子类自己实现回调，并使用页面已有的加载框
	protected BaseLoadRequestHandler(Activity activity, BaseLoadDialog loadDialog) {
		this.activity = activity;
		// A subclass using this constructor must implement LoadRequesHandlerCallBack itself,
		// otherwise this cast throws ClassCastException during construction.
		this.callBack = (LoadRequesHandlerCallBack) this;
		this.loadDialog = loadDialog;
	}

	public void sendRequest(String url, Map<String, String> params) {
		RequestTask.task(url, params, this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			loadDialog.loadDialogShow();
			return;
		}
		// Every code other than 1, unknown ones included, hides the dialog, so the single result
		// message closes it.
		loadDialog.loadDialogDismiss();
		switch (msg.what) {
		case 3:
			Map<String, Object> res = null;
			try {
				res = JsonUtils.parseToObjectBean((String) msg.obj, Map.class);
			} catch (Exception e) {
				// 返回不是JSON对象
			}
			callBack.onSuccess(res, (String) msg.obj);
			break;
		case 4:
			ToastUtils.show(activity, R.string.main_regist_ask_fail_hint);
			break;
		case 7:
			// Code 7 carries the BaseJson that RequestTask parsed from the error body, so its
			// message is shown instead of a fixed string.
			ToastUtils.show(activity, ((BaseJson) msg.obj).getMsg());
			break;
		case 8:
			ToastUtils.show(activity, R.string.request_timeout_error);
			break;
		default:
			break;
		}
	}
}
