/*
 * Course search page. The search button trims the keyword and rejects an empty one with a toast;
 * otherwise it sends the keyword. onSuccess parses the response as a string array and shows it in
 * the list. The handler is created in initEvent, reused for every search, and calls back into this
 * activity.
 */
package com.pelvolix.mlds.business.search.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 搜索课程
 */
public class SearchActivity extends SimpleActivity implements LoadRequesHandlerCallBack {
	private EditText keywordEdit;
	private ListView resultLv;
	/**
	 * A single handler serves every search, with this activity as its callback.
	 */
	private BaseLoadRequestHandler searchHandler;

	@Override
	public int getLayout() {
		return R.layout.search_activity_main;
	}

	@Override
	protected void initEvent() {
		((TextView) findViewById(R.id.common_activity_title_textview)).setText(R.string.search_title);
		findViewById(R.id.common_activity_backImage).setOnClickListener(this);
		findViewById(R.id.searchBtn).setOnClickListener(this);
		keywordEdit = (EditText) findViewById(R.id.keywordEdit);
		resultLv = (ListView) findViewById(R.id.resultLv);
		searchHandler = new BaseLoadRequestHandler(this, this);
	}

	@Override
	public void onClick(View v) {
		// Only back and search have this listener, so every click that is not back counts as a
		// search.
		if (v.getId() == R.id.common_activity_backImage) {
			finish();
			return;
		}
		String keyword = keywordEdit.getText().toString().trim();
		if (StringUtils.isEmpty(keyword)) {
			ToastUtils.show(mContext, R.string.search_keyword_empty);
			return;
		}
		searchHandler.sendRequest(RequestTask.getUrl("course/search"), RequestParams.getSearchParams(keyword));
	}

	@Override
	public void onSuccess(Map<String, Object> res, String result) {
		// Each response replaces the adapter, so results never build up across searches.
		resultLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				JsonUtils.parseToObjectBean(result, String[].class)));
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
