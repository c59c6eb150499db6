/*
 * Course tab whose whole view is a CourseSearchTitleView, created with the host activity as
 * context and null attributes.
 */
package com.pelvolix.mlds.business.main.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 课程页面，标题栏带搜索按钮
 */
public class CourseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new CourseSearchTitleView(getActivity(), null);
	}
}
