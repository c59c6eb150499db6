/*
 * "My" tab showing the saved user's login name, an unread dot and a network warning. updateImage
 * reads the most recently saved UserBean from the database, and network changes arrive through
 * NetWorkReceiverImpl. The setters ignore calls made before onCreateView has bound the views.
 */
package com.pelvolix.mlds.business.person.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.component.receiver.NetWorkReceiverImpl;

import org.litepal.crud.DataSupport;

/**
 * 我的：用户头像和名称、设置、消息
 */
public class MyFragment extends Fragment implements NetWorkReceiverImpl {
	private TextView loginNameTxt;
	private View hitImage;
	private View networkHint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_my, container, false);
		loginNameTxt = (TextView) view.findViewById(R.id.loginNameTxt);
		hitImage = view.findViewById(R.id.hitImage);
		networkHint = view.findViewById(R.id.networkHint);
		// Fills the header as soon as the views exist.
		updateImage();
		return view;
	}

	// 按保存的用户刷新头部
	public void updateImage() {
		UserBean user = DataSupport.findLast(UserBean.class);
		// With no saved user or no bound view, the header stays as laid out.
		if (loginNameTxt != null && user != null) {
			loginNameTxt.setText(user.getLogin_name());
			// For example, an unread_count of 3 shows the dot and 0 hides it; INVISIBLE keeps the
			// dot's space in the layout, whereas the network hint uses GONE.
			setHitImageVisibility(user.getUnread_count() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setHitImageVisibility(int visibility) {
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
