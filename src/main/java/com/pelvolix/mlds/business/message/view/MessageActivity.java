/*
 * Lists messages fetched once in initEvent and puts an unread marker in front of each unread
 * title. messages holds the parsed maps and titles the shown strings, index for index, and the
 * adapter is backed by titles, so changes appear after notifyDataSetChanged. Clicking an unread
 * row marks its map as read, removes the marker and asks MainActivity to refresh its menu.
 */
package com.pelvolix.mlds.business.message.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表，点击未读消息时标为已读并刷新小红点
 */
public class MessageActivity extends SimpleActivity implements LoadRequesHandlerCallBack {
	private ListView messageLv;
	/**
	 * Null until the list request succeeds; entry i matches row i in titles.
	 */
	private Map<String, Object>[] messages;
	private final List<String> titles = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public int getLayout() {
		return R.layout.message_activity_main;
	}

	@Override
	protected void initEvent() {
		((TextView) findViewById(R.id.common_activity_title_textview)).setText(R.string.message_title);
		findViewById(R.id.common_activity_backImage).setOnClickListener(this);
		messageLv = (ListView) findViewById(R.id.messageLv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		messageLv.setAdapter(adapter);
		messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows already read return early, so the menu refresh happens at most once per
				// message.
				if (Boolean.TRUE.equals(messages[position].get("read"))) {
					return;
				}
				messages[position].put("read", true);
				// Replaces the row with the bare title, without the unread prefix.
				titles.set(position, (String) messages[position].get("title"));
				adapter.notifyDataSetChanged();
				((MainActivity) MainActivity.mContext).refreshMenu(false);
			}
		});
		new BaseLoadRequestHandler(this, this).sendRequest(RequestTask.getUrl("message/list"),
				new HashMap<String, String>());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Map<String, Object> res, String result) {
		messages = JsonUtils.parseToObjectBean(result, Map[].class);
		titles.clear();
		// titles is rebuilt from scratch, so a repeated load leaves no stale rows.
		for (Map<String, Object> message : messages) {
			// Only a read value of Boolean true counts as read; a missing or non-boolean value
			// shows the marker.
			titles.add((Boolean.TRUE.equals(message.get("read")) ? "" : getString(R.string.message_unread))
					+ message.get("title"));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
