/*
 * Home tab that inflates its layout and toggles an unread-message dot and a network warning view.
 * It receives network changes through NetWorkReceiverImpl, and every setter does nothing until
 * onCreateView has bound its views.
 */
package com.pelvolix.mlds.business.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.component.receiver.NetWorkReceiverImpl;

/**
 * 首页：标题栏带搜索和消息按钮，网络异常时显示提示
 */
public class HomePageFragment extends Fragment implements NetWorkReceiverImpl {
	private View hitImage;
	private View networkHint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment_main, container, false);
		hitImage = view.findViewById(R.id.hitImage);
		networkHint = view.findViewById(R.id.networkHint);
		return view;
	}

	// 消息小红点
	public void setHitImageVisibility(int visibility) {
		// Calls can arrive before the view exists, so a null view simply ignores the visibility
		// change.
		if (hitImage != null) {
			hitImage.setVisibility(visibility);
		}
	}

	@Override
	public void netWorkConnected() {
		if (networkHint != null) {
			networkHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void netWorkDisConnected() {
		if (networkHint != null) {
			networkHint.setVisibility(View.VISIBLE);
		}
	}
}
