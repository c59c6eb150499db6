/*
 * Placeholder for the question tab: its view is a single TextView, created in code with the host
 * activity as context, that shows the tab's title string.
 */
package com.pelvolix.mlds.business.question.view.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;

/**
 * 问答页面
 */
public class QuestionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView titleTxt = new TextView(getActivity());
		titleTxt.setText(R.string.main_tab_question);
		return titleTxt;
	}
}
