/*
 * Collects an organization name and account name as the first step of password recovery, asks the
 * server which contact channels that account has, and opens the matching next screen. initEvent
 * binds the views, keeps the Next button's text colour in step with both fields and fills a
 * two-item organization dropdown. Tapping Next stores the trimmed inputs in strOrg and strAccount.
 * In type "a" it first fetches a site address through mldsHandler and then chains into the detect
 * request. Otherwise it calls setRequestDetectUserInfo directly, and detectUserInfoHandler routes
 * on the returned phone and email.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.adapter.OrgPupAdapter;
import com.pelvolix.mlds.business.main.bean.AccountMsgBean;
import com.pelvolix.mlds.business.main.bean.HistoryOrgBean;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码的第一个之输入账户信息推送页面
 *
 */
public class InputAccoutMsgActivity extends SimpleActivity {
	/**
	 * Intent extra keys passed to ChoiceFindPswWayActivity and FindPasswordActivity. The "type"
	 * extra below is a bare literal and not one of these.
	 */
	public final static String ORG = "org";
	public final static String ACCOUNT = "account";
	public final static String USER_EMAIL = "user_email";
	public final static String USER_PHONE = "user_phone";
	public final static String COMPANY_ID = "company_id";

	private EditText orgEdit;
	private EditText accountEdit;
	private Button btn_next;
	private ImageView back;
	private ImageView stretchImage;

	private ListView orgLv;

	/**
	 * Dropdown source, filled once in initEvent with exactly two fixed names; selectHistoryOrg
	 * indexes into it by position.
	 */
	private List<HistoryOrgBean> list = new ArrayList<>();
	/**
	 * Set from trimmed field text only after Next passes its checks, then read by
	 * setRequestDetectUserInfo and detectUserInfoHandler, so those use the values at click time,
	 * not the current text.
	 */
	private String strOrg;
	private String strAccount;

	/**
	 * Runs the view setup; this activity is the click listener for Next, the back image and the
	 * organization field, all handled in onClick.
	 */
	@Override
	protected void initEvent() {
		orgEdit = (EditText) findViewById(R.id.orgEdit);
		accountEdit = (EditText) findViewById(R.id.accountEdit);
		btn_next = (Button) findViewById(R.id.btn_next);
		stretchImage = (ImageView) findViewById(R.id.up_down_image);
		orgLv = (ListView) findViewById(R.id.auto_org_listview);

		TextView titleText = (TextView) findViewById(R.id.common_activity_title_textview);
		titleText.setText(ResourceUtils.getString(R.string.main_regist_findpwd_pager_title));
		back = (ImageView) findViewById(R.id.common_activity_backImage);
		
		btn_next.setOnClickListener(this);
		back.setOnClickListener(this);
		//默认txt.下一步显示透明
		btn_next.setTextColor(Color.parseColor("#5FFFFFFF"));
		//给机构添加监听
		orgEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The text turns opaque white only when both trimmed fields are non-empty; for example
			// org "abc" with account "  " stays dimmed. Only the colour changes: the button stays
			// clickable and onClick repeats the checks.
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length() != 0 && accountEdit.getText().toString().trim().length()!=0){
					btn_next.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					btn_next.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});

		//给账号添加监听
		accountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Mirrors the organization watcher with the roles swapped, so an edit in either field
			// re-evaluates both.
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length() != 0 && orgEdit.getText().toString().trim().length()!=0){
					btn_next.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					btn_next.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});

		HistoryOrgBean orgBean1 = new HistoryOrgBean();
		orgBean1.setName(ResourceUtils.getString(R.string.main_login_agency_txt1));
		HistoryOrgBean orgBean2 = new HistoryOrgBean();
		orgBean2.setName(ResourceUtils.getString(R.string.main_login_agency_txt2));
		list.add(orgBean1);
		list.add(orgBean2);

		OrgPupAdapter adapter = new OrgPupAdapter(this,list);
		orgLv.setAdapter(adapter);
		// Clicking the organization field toggles the dropdown instead of only focusing the field.
		orgEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_activity_backImage:
				finish();
				break;
			// Checks run in order: network, then organization, then account. The first failure
			// shows a toast and returns before any request is sent.
			case R.id.btn_next:
				if(!PhoneUtils.isNetworkOk(mContext)){
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.common_network_wrong));
					return;
				}
				strOrg = orgEdit.getText().toString().trim();
				if(StringUtils.isEmpty(strOrg)){
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_org_empty));
					return;
				}

				//获取账号
				strAccount = accountEdit.getText().toString().trim();
				if(StringUtils.isEmpty(strAccount)){
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_account_empty));
					return;
				}

				// For type "a", the site address is requested first and saved in mldsHandler
				// before the detect request goes out. Any other type skips that step.
				if(PreferencesDB.getInstance().getType().equals("a")) {
					//专版,先请求第二步中的mlds
					RequestTask.task(RequestTask.getAUrl("user/loadSiteAddr"),
							RequestParams.getLoginMldsParams(strOrg), mldsHandler);
				}else{
					//云版,直接请求找回密码异步请求
					setRequestDetectUserInfo();
				}
				break;
			case R.id.orgEdit:
				//单击机构名称，显示下拉列表
				displayListHistoryOrg();
				//单击机构名称,上下箭头
				displayUpOrDown();
				break;
		}
	}

	/**
	 * 显示下拉列表
	 */
	private void displayListHistoryOrg() {
		// Flips visibility between GONE and VISIBLE. With an empty list nothing changes, and
		// displayUpOrDown then just reflects the current state.
		if(!ListUtils.isEmpty(list) && orgLv.getVisibility() == View.GONE){
			orgLv.setVisibility(View.VISIBLE);
		}else if(!ListUtils.isEmpty(list) && orgLv.getVisibility() == View.VISIBLE){
			orgLv.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示下拉列表组件的显示状态
	 */
	private void displayUpOrDown(){
		// Must run after any visibility change so the arrow matches the new state: up while the
		// list shows, down otherwise.
		if(orgLv.getVisibility() == View.VISIBLE){
			stretchImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_login_txt_up));
		}else{
			stretchImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_login_txt_down));
		}
	}

	/**
	 * 找回密码
	 */
	Handler mldsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_loading_txt));
					loadDialog.loadDialogShow();
					break;
				case 3:
					loadDialog.loadDialogDismiss();
					try {
						// If the site address cannot be parsed, the user gets the failure toast and
						// the detect request below does not go out.
						PreferencesDB.getInstance().setMlds(JsonUtils.getKeyResult((String)msg.obj, "siteAddr"));
					}catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
						return true;
					}

					// Reached only after siteAddr was stored, so the detect request is never sent
					// after a failed parse.
					setRequestDetectUserInfo();

					break;
				case 4:
					loadDialog.loadDialogDismiss();
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
					break;
				case 7:
					loadDialog.loadDialogDismiss();
					ToastUtils.show(mContext, ((BaseJson)msg.obj).getMsg());
					break;
				case 8:
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.request_timeout_error));
					loadDialog.loadDialogDismiss();
					break;
			}
			return true;
		}
	});

	/**
	 * 找回密码的异步请求
	 */
	private void setRequestDetectUserInfo(){
		//异步请求，找回密码的第一步，加载用户信息
		RequestTask.task(RequestTask.getUrl("user/detectUserInfo"), RequestParams.getDetectUserInfo(strOrg, strAccount), detectUserInfoHandler);
	}

	/**
	 * Handles the detect request's messages with the same what codes as mldsHandler; on success
	 * (3) it parses an AccountMsgBean and chooses the next screen.
	 */
	Handler detectUserInfoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_loading_txt));
					loadDialog.loadDialogShow();
					break;
				case 3:
					loadDialog.loadDialogDismiss();
					AccountMsgBean accountMsgBean = JsonUtils.parseToObjectBean((String) msg.obj,AccountMsgBean.class);
					String company_id = accountMsgBean.getCompany_id();
					String phone = accountMsgBean.getMobile();
					String email = accountMsgBean.getEmail();

					// A null phone or email is treated the same as an empty one. Both present
					// opens the choice screen with both values. Only a phone opens
					// FindPasswordActivity with type "0". Only an email opens it with type "1".
					// Neither shows a toast and stays on this screen.
					if(phone != null && !"".equalsIgnoreCase(phone) && email != null && !"".equalsIgnoreCase(email)){
						//手机号和邮箱都有值，跳转到新的界面：选择找回密码的方式
						Intent intent = new Intent(InputAccoutMsgActivity.this,ChoiceFindPswWayActivity.class);
						intent.putExtra(ORG, strOrg);
						intent.putExtra(ACCOUNT, strAccount);
						intent.putExtra(USER_PHONE, phone);
						intent.putExtra(USER_EMAIL, email);
						intent.putExtra(COMPANY_ID, company_id);
						startActivity(intent);
						return true;
					}else if(phone != null && !"".equalsIgnoreCase(phone)){
						//发送手机号
						Intent intent = new Intent(InputAccoutMsgActivity.this,FindPasswordActivity.class);
						intent.putExtra(ORG, strOrg);
						intent.putExtra(ACCOUNT, strAccount);
						intent.putExtra(COMPANY_ID, company_id);
						intent.putExtra(USER_PHONE, phone);
						intent.putExtra("type", "0");
						startActivity(intent);
						return true;
					}else if(email != null && !"".equalsIgnoreCase(email)){
						//发送邮箱
						Intent intent = new Intent(InputAccoutMsgActivity.this,FindPasswordActivity.class);
						intent.putExtra(ORG, strOrg);
						intent.putExtra(ACCOUNT, strAccount);
						intent.putExtra(COMPANY_ID, company_id);
						intent.putExtra(USER_EMAIL, email);
						intent.putExtra("type", "1");
						startActivity(intent);
						return true;
					}else{
						ToastUtils.show(InputAccoutMsgActivity.this, getString(R.string.main_findpsw_no_email_and_phone));
					}
					break;
				case 4:
					loadDialog.loadDialogDismiss();
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
					break;
				case 7:
					loadDialog.loadDialogDismiss();
					ToastUtils.show(mContext, ((BaseJson)msg.obj).getMsg());
					break;
				case 8:
					ToastUtils.show(mContext, ResourceUtils.getString(R.string.request_timeout_error));
					loadDialog.loadDialogDismiss();
					break;
			}

			// Unlike mldsHandler, this callback returns false for every message, including the
			// branches that break instead of returning true early.
			return false;
		}
	});

	@Override
	public int getLayout() {
		return R.layout.activity_inputaccoutmsg;
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}

	/**
	 * 选择历史记录的机构名称
	 * @param position
	 */
	public void selectHistoryOrg(int position){
		orgEdit.setText(list.get(position).getName());
		orgLv.setVisibility(View.GONE);
		displayUpOrDown();
	}
}
