package com.pelvolix.mlds.business.active.view;

import android.support.v4.app.Fragment;

/**
 * 活动页面
 */
public class ActiveFragment extends Fragment {
}
