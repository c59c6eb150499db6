/*
 * Adapter for a drop-down of past organisations. Each row is a padded TextView showing a
 * HistoryOrgBean name, and a click passes the row position back to whichever of three
 * login-related activities owns the context. Item ids are just the positions.
 */
package com.pelvolix.mlds.business.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.bean.HistoryOrgBean;
import com.pelvolix.mlds.business.main.view.CertifyPersonInfoActivity;
import com.pelvolix.mlds.business.main.view.InputAccoutMsgActivity;
import com.pelvolix.mlds.business.main.view.LoginActivity;

import java.util.List;

/**
 * 机构下拉列表，点击一行选中该机构
 */
public class OrgPupAdapter extends BaseAdapter {
	private final Context context;
	private final List<HistoryOrgBean> list;

	public OrgPupAdapter(Context context, List<HistoryOrgBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new TextView is built for every row; the padding values are raw pixels.
		TextView view = new TextView(context);
		view.setPadding(24, 16, 24, 16);
		view.setText(list.get(position).getName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final so that the listener reports this row; a context that is none
				// of these activities makes the click do nothing.
				if (context instanceof LoginActivity) {
					((LoginActivity) context).selectHistoryOrg(position);
				} else if (context instanceof CertifyPersonInfoActivity) {
					((CertifyPersonInfoActivity) context).selectHistoryOrg(position);
				} else if (context instanceof InputAccoutMsgActivity) {
					((InputAccoutMsgActivity) context).selectHistoryOrg(position);
				}
			}
		});
		return view;
	}
}
