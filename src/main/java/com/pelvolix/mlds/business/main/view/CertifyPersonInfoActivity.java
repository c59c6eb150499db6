/*
 * Collects an organisation, a name and an ID number, sends them to the user/verifyUserIdentity
 * endpoint, and on success opens either the registration or the password-reset screen with the
 * returned user and company ids. initView binds the widgets before initEvent reads pagerType and
 * fills the organisation picker. onClick validates the input and fires the request, whose replies
 * come back as messages to certiInfoHandler. The next screen is started with request code 102, and
 * onActivityResult passes its OK result back to this screen's caller and closes this screen.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.adapter.OrgPupAdapter;
import com.pelvolix.mlds.business.main.bean.HistoryOrgBean;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 身份验证填写页面
 * **/

public class CertifyPersonInfoActivity extends SimpleActivity {
	private EditText userOrg;
	private EditText  certiIdEdit;
	private ImageView stretchImage;
	private EditText nameEdit;
	private Button registerBtn;
	private TextView titleTxt;
	private ImageView backBtn;
	private ListView orgLv;
	/**
	 * Organisation choices shown in orgLv and indexed by selectHistoryOrg; initEvent fills it with
	 * two entries taken from string resources.
	 */
	private List<HistoryOrgBean> list=new ArrayList<HistoryOrgBean>();
	/**
	 * Read from the launching Intent; the literal "regsiter" selects the registration title and
	 * target screen, and any other value selects the password-reset ones.
	 */
	private String pagerType;
	/**
	 * strName and certiIdNum hold the values as they were submitted, so the success branch of
	 * certiInfoHandler forwards those values even if the fields are edited while the request runs.
	 */
	private String strName;
	private String result;
	private String certiIdNum;

	@Override
	protected void initView() {
		userOrg = (EditText) findViewById(R.id.user_org_edit);
		certiIdEdit = (EditText) findViewById(R.id.certiIdEdit);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		titleTxt = (TextView) findViewById(R.id.common_activity_title_textview);
		backBtn = (ImageView) findViewById(R.id.common_activity_backImage);
		orgLv = (ListView) findViewById(R.id.auto_org_listview);
		stretchImage = (ImageView) findViewById(R.id.up_down_image);
	}

	@Override
	protected void initEvent() {
		pagerType = getIntent().getStringExtra("pagerType");
		backBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		if (pagerType.equals("regsiter")) {
			titleTxt.setText(ResourceUtils.getString(R.string.main_regist_pager_title));
		} else {
			titleTxt.setText(ResourceUtils.getString(R.string.main_regist_findpwd_pager_title));
		}
		// 机构信息
		HistoryOrgBean orgBean1 = new HistoryOrgBean();
		orgBean1.setName( ResourceUtils.getString(R.string.main_login_agency_txt1));
		HistoryOrgBean orgBean2 = new HistoryOrgBean();
		orgBean2.setName(ResourceUtils.getString(R.string.main_login_agency_txt2));
		list.add(orgBean1);
		list.add(orgBean2);

		// The adapter is given this same list object, so its row positions line up with the
		// indices that selectHistoryOrg reads.
		OrgPupAdapter adapter = new OrgPupAdapter(this, list);
		orgLv.setAdapter(adapter);
		userOrg.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_activity_backImage:
				ActivityUtils.finishActivity(mContext);
				break;
			case R.id.user_org_edit:
				// Toggles the picker first, then refreshes the arrow, which reads the new
				// visibility; swapping these two calls would show the wrong arrow.
				displayListHistoryOrg();
				displayUpOrDown();
				break;
			case R.id.registerBtn:
				// The network is checked first, so nothing is validated or sent while offline;
				// return here ends onClick just as break would.
				if(!PhoneUtils.isNetworkOk(mContext)){
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.common_network_wrong));
					return;
				}
				strName = nameEdit.getText().toString().trim();
				// The name is checked before the ID number, so when both are empty only the name
				// message appears.
				if (StringUtils.isEmpty(strName)) {
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_name_empty));
					break;
				}
				certiIdNum = certiIdEdit.getText().toString().trim();
				if (StringUtils.isEmpty(certiIdNum)) {
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_work_empty));
					break;
				}
				// Sends the trimmed organisation text together with the name and ID number
				// captured above; the replies arrive as messages to certiInfoHandler.
				RequestTask.task(RequestTask.getUrl("user/verifyUserIdentity"),RequestParams.getVerifyInfoParams(userOrg.getText().toString().trim(),strName,certiIdNum),certiInfoHandler);
				break;
			default:
				break;
		}
	}

	 /**
	  * Flips orgLv between GONE and VISIBLE; when the list is empty or orgLv is INVISIBLE, the
	  * visibility stays unchanged.
	  */
	 private void displayListHistoryOrg() {
	 if (!ListUtils.isEmpty(list) && orgLv.getVisibility() ==
	 View.GONE) {
	 orgLv.setVisibility(View.VISIBLE);
	 } else if (!ListUtils.isEmpty(list) && orgLv.getVisibility() ==
	 View.VISIBLE) {
	 orgLv.setVisibility(View.GONE);
	 }
	 }

	@Override
	public int getLayout() {
		return R.layout.main_login_writeinfo;

	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 102 is the request code used when certiInfoHandler starts the register or find-password
		// screen; on success, that screen's result Intent is handed on to this screen's caller,
		// and then this screen closes.
		if (requestCode == 102 && resultCode == RESULT_OK && intent!=null) {
			setResult(RESULT_OK,intent);
			ActivityUtils.finishActivity(mContext);
		}
	}

	/**
	 * Fills the organisation field from the list entry at position, which must be a valid index,
	 * then hides the picker so the arrow switches to the down image.
	 */
	public void selectHistoryOrg(int position) {
		userOrg.setText(list.get(position).getName());
		orgLv.setVisibility(View.GONE);
		displayUpOrDown();
	}

	/**
	 * Shows the up arrow only while the picker is VISIBLE, and the down arrow for both GONE and
	 * INVISIBLE.
	 */
	private void displayUpOrDown() {
		if (orgLv.getVisibility() == View.VISIBLE) {
			stretchImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_login_txt_up));
		} else {
			stretchImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_login_txt_down));
		}
	}
	/**
	 * Message codes as this handler reads them: 1 shows the loading dialog, 3 carries the response
	 * body as a JSON string, 4 is a request failure, 7 carries a BaseJson whose message is
	 * shown, and 8 is a timeout.
	 */
	private Handler certiInfoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				loadDialog.loadDialogShow();
				break;
			case 3:
				try {
					 // Expects a JSON object with string fields user_id and company_id; getString
					 // throws if either one is missing, which lands in the catch below.
					 JSONObject jsonObject = new JSONObject((String) msg.obj);
					 String userId = jsonObject.getString("user_id");
					 String companyId = jsonObject.getString("company_id");
					 Intent intent;
					 if (pagerType.equals("regsiter")) {
						 intent=new Intent(CertifyPersonInfoActivity.this,RegisterActivity.class);
					 }else{
						 intent=new Intent(CertifyPersonInfoActivity.this,FindPasswordActivity.class);
					 }
					 intent.putExtra("userId", userId);
					 intent.putExtra("companyId", companyId);
					 intent.putExtra("strName", strName);
					 // Unlike the name and ID number, the organisation name is read from the field
					 // when the response arrives.
					 intent.putExtra("companyName", userOrg.getText().toString().trim());
					 intent.putExtra("certiIdNum", certiIdNum);
					// Request code 102 links this launch to the check in onActivityResult.
					ActivityUtils.startActivityForResult(CertifyPersonInfoActivity.this, intent, 102);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
					}
				// Runs after the try block, so the loading dialog closes even when the body is not
				// valid JSON or lacks user_id or company_id; the user then gets the failure toast.
				loadDialog.loadDialogDismiss();
				break;
			case 4:
				loadDialog.loadDialogDismiss();
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
				break;
			case 7:
				loadDialog.loadDialogDismiss();
				BaseJson baseJson = (BaseJson) msg.obj;
				ToastUtils.show(mContext, baseJson.getMsg());
				break;
			case 8:
				loadDialog.loadDialogDismiss();
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.request_timeout_error));
				break;
			}
			return true;
		}
	});
}
