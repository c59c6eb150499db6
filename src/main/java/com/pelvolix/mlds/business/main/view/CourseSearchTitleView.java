/*
 * Custom title bar for the course tab that inflates its own layout into itself, hides the add
 * button, opens the search screen when the search icon is tapped, and sizes a status-bar spacer.
 * All setup runs in the constructor, and initStatusLayout has to run after the spacer view has
 * been looked up.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.search.view.SearchActivity;
import com.pelvolix.mlds.common.base.model.skin.view.SkinRelativeLayout;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;

public class CourseSearchTitleView extends SkinRelativeLayout {
    private View askAddImg;
    private View searchImg;
    private TextView modelTitleTxt;
    /**
     * Kept for the search click listener and initStatusLayout, both of which need a Context after
     * the super call.
     */
    private final Context mContext;
    private final View statusLayout;


    public CourseSearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // With attachToRoot set to true, the inflated views become children of this layout, so the
        // findViewById calls below find them and each child already has layout params.
        LayoutInflater.from(context).inflate(R.layout.common_with_search_title_view, this, true);
        askAddImg = findViewById(R.id.askAddImg);
        searchImg = findViewById(R.id.searchImg);
        modelTitleTxt = (TextView) findViewById(R.id.modelTitleTxt);
        statusLayout = findViewById(R.id.status_layout);
        // The add button is hidden and given an empty listener, so a tap on it would do nothing
        // even if it were shown.
        askAddImg.setVisibility(GONE);
        askAddImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        searchImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(mContext , SearchActivity.class);
            }
        });
        modelTitleTxt.setText(ResourceUtils.getString(R.string.main_tab_course));

        initStatusLayout();
    }

    private void initStatusLayout() {
        // From Android 5.0 the spacer takes the status bar's height so the content starts below
        // it; on older versions it collapses to zero height. Both branches pass the params back
        // through setLayoutParams so that the new height triggers a relayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上版本
            ViewGroup.LayoutParams layoutParams = statusLayout.getLayoutParams();
            layoutParams.height = PhoneUtils.getStatusBarHeight(mContext);
            statusLayout.setLayoutParams(layoutParams);
            return;
        } else{
            ViewGroup.LayoutParams layoutParams = statusLayout.getLayoutParams();
            layoutParams.height = 0;
            statusLayout.setLayoutParams(layoutParams);
            return;
        }
    }

}
