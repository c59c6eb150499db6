/*
 * Shows the sign-in screen and starts a login with LoginHandler, passing the trimmed organisation,
 * account and password plus the device model and OS release. The fields are filled from the last
 * stored UserBean, the last organisation in preferences, extras from a new intent, or results from
 * the register screen. Three text watchers keep the login button text fully white only while all
 * three fields are non-blank, and dimmed otherwise. A fixed two-entry organisation list backs a
 * drop-down that the arrow icon toggles and any touch on the layout closes. The id and type extras
 * read at creation are exposed through getters.
 */
package com.pelvolix.mlds.business.main.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.adapter.OrgPupAdapter;
import com.pelvolix.mlds.business.main.bean.HistoryOrgBean;
import com.pelvolix.mlds.business.main.bean.LoginParams;
import com.pelvolix.mlds.business.main.controller.LoginHandler;
import com.pelvolix.mlds.business.main.controller.LoginOrgHandler;
import com.pelvolix.mlds.common.base.activity.BaseActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.myview.button.MyOnFocusChangeListener;
import com.pelvolix.mlds.common.myview.button.MyTextSwitcher;
import com.pelvolix.mlds.common.myview.layout.HiddenKeyBookLayout;
import com.pelvolix.mlds.common.myview.view.EmojiFilter;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.AnimUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_findpwd;
	private Button loginBtn;// 登陆按钮
	// 用户组织
	private EditText userOrg;
	// 用户账户
	private EditText userAccount;
	// 用户口令
	private EditText userPassWord;
	// 删除账户
	private ImageView delAccountbtn;
	// 删除口令
	private ImageView delPassWordbtn;
	// 历史组织列表
	private List<HistoryOrgBean> list = new ArrayList<HistoryOrgBean>();
	// 自动提示历史组织下拉框
	private OrgPupAdapter adapter;
	private ListView orgLv;
	private HiddenKeyBookLayout layoutMain;
	private ImageView stretchImage;
	/**
	 * Read from the launching intent, defaulting to false; only onKeyDown reads it.
	 */
	private boolean isReLogin;
	private TextView tel;
	/**
	 * Start empty, but onCreate replaces them with null when the intent lacks the extras, because
	 * getStringExtra returns null for a missing key.
	 */
	private String id = "", type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_login);
		//设置动画
		AnimUtils.enlarge(this, (ImageView)findViewById(R.id.login));
		Intent intent = getIntent();
		if(intent != null) {
			isReLogin = intent.getBooleanExtra("isReLogin", false);
			id = intent.getStringExtra("id");
			type = intent.getStringExtra("type");
		}
		// initView must run before initProperty, which reads the fields' text and uses orgLv and
		// stretchImage assigned there.
		initView();
		initProperty();
		// loadDialog comes from BaseActivity; if the handler's constructor throws, the trace is
		// printed and the screen stays usable.
		try {
			new LoginOrgHandler(this, loadDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the fields at click time, so whatever is typed when the button is pressed is what gets
	 * sent.
	 */
	public void startLogin(View v){
		new LoginHandler(this, loadDialog, getLoginParams());
	}
	/** 
	 * 获取信息
	 **/
	private LoginParams getLoginParams() {
		// Both stay empty strings if reading the Build values throws.
		String mode = "";
		String version = "";
		try {
			mode = android.os.Build.MODEL;
			version = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Argument order is organisation, account, password, model, release; every field is
		// trimmed, so " abc " is sent as "abc", and this includes the password.
		return new LoginParams(userOrg.getText().toString().trim(), userAccount
				.getText().toString().trim(), userPassWord.getText()
				.toString().trim(), mode, version);
	}

	private View tv_register;

	private void initView() {
		layoutMain = (HiddenKeyBookLayout) findViewById(R.id.main_login_layout);
		userOrg = (EditText) findViewById(R.id.user_org_edit);
		stretchImage = (ImageView) findViewById(R.id.up_down_image);
		orgLv = (ListView) findViewById(R.id.auto_org_listview);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		
		tv_register = findViewById(R.id.tv_register);
		
		userAccount = (EditText) findViewById(R.id.user_account_edit);
		userPassWord = (EditText) findViewById(R.id.user_password_edit);
		delAccountbtn = (ImageView) findViewById(R.id.del_account_btn);
		delPassWordbtn = (ImageView) findViewById(R.id.del_password_btn);
		tel = (TextView) findViewById(R.id.hotline);
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		
		//手机号和密码过滤表情符号
		EmojiFilter.filterEmojiEditText(this, userAccount);
		EmojiFilter.filterEmojiEditText(this, userPassWord);
		
		delAccountbtn.setOnClickListener(this);
		delPassWordbtn.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tel.setOnClickListener(this);
		
		// These switchers and the anonymous watchers below are both attached to the same fields.
		userAccount.addTextChangedListener(new MyTextSwitcher(delAccountbtn,
				userAccount));
		userPassWord.addTextChangedListener(new MyTextSwitcher(delPassWordbtn,
				userPassWord));
		
		userAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() != 0) {
					delAccountbtn.setVisibility(View.VISIBLE);
				} else {
					delAccountbtn.setVisibility(View.GONE);
				}
				// Each of the three watchers repeats the all-fields check, so the color is correct
				// whichever field changed last. For example, account "a", empty password and
				// organisation "x" leave the text dimmed.
				if (s.toString().trim().length() != 0
						&& userPassWord.getText().toString().trim().length() != 0
						&& userOrg.getText().toString().trim().length() != 0) {
					loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					loginBtn.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});
		userPassWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() != 0) {
					delPassWordbtn.setVisibility(View.VISIBLE);
				} else {
					delPassWordbtn.setVisibility(View.GONE);
				}
				if (s.toString().trim().length() != 0
						&& userAccount.getText().toString().trim().length() != 0
						&& userOrg.getText().toString().trim().length() != 0) {
					loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					loginBtn.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});
		
		userOrg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() != 0
						&& userPassWord.getText().toString().trim().length() != 0
						&& userAccount.getText().toString().trim().length() != 0) {
					loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					loginBtn.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});

		userAccount.setOnFocusChangeListener(new MyOnFocusChangeListener(
				delAccountbtn, userAccount));
		userPassWord.setOnFocusChangeListener(new MyOnFocusChangeListener(
				delPassWordbtn, userPassWord));
		
		// findLast returns null when no UserBean has been saved, leaving both fields empty.
		// Calling setText here fires the watchers registered above.
		UserBean userBean = DataSupport.findLast(UserBean.class);
		if(userBean != null) {
			userAccount.setText(userBean.getLogin_name());
			userPassWord.setText(userBean.getPassword());
		}
		
		
		// Hides the delete icons after the prefill, overriding the VISIBLE state the watchers set
		// while the saved text was restored.
		delAccountbtn.setVisibility(View.GONE);
		delPassWordbtn.setVisibility(View.GONE);
		// Any touch on the layout closes the drop-down and resets the arrow. Returning false lets
		// the touch continue to other handlers.
		layoutMain.setOnTouchListener(new HiddenKeyBookLayout.MyOnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent paramMotionEvent) {
				orgLv.setVisibility(View.GONE);
				stretchImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.main_login_txt_down));
				return false;
			}
		});
		
		tv_findpwd.setOnClickListener(this);
		// Setting the organisation last fires its watcher after the account and password are
		// already restored, so the button color reflects all three.
		userOrg.setText(PreferencesDB.getInstance().getLastOrg());
	}


	/**
	 * 用新的 Intent 填充组织、账户和口令
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. An absent extra yields
		// null, which TextView.setText shows as empty, so a missing key clears that field.
		setIntent(intent);
		userOrg.setText(getIntent().getStringExtra("org"));
		userAccount.setText(getIntent().getStringExtra("account"));
		userPassWord.setText(getIntent().getStringExtra("psw"));
	}

	private void initProperty() {
		// Clearing first keeps repeated calls from duplicating the two entries.
		list.clear();
		HistoryOrgBean bean1 = new HistoryOrgBean();
		bean1.setName(ResourceUtils.getString(R.string.main_login_agency_txt1));
		HistoryOrgBean bean2 = new HistoryOrgBean();
		bean2.setName(ResourceUtils.getString(R.string.main_login_agency_txt2));
		list.add(bean1);
		list.add(bean2);
		adapter = new OrgPupAdapter(this, list);
		orgLv.setAdapter(adapter);
		stretchImage.setOnClickListener(this);
		
		// Sets the starting color from the current content. This uses the same rule as the
		// watchers: fully white only when all three trimmed fields are non-empty.
		if (userOrg.getText().toString().trim().length() == 0
				|| userAccount.getText().toString().trim().length() == 0
				|| userPassWord.getText().toString().trim().length() == 0) {
			loginBtn.setTextColor(Color.parseColor("#5FFFFFFF"));
		} else {
			loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	
	/** 
	 * 选择历史组织
	 **/
	public void selectHistoryOrg(int position) {
		// position must be 0 or 1 while the list holds two entries, otherwise get throws. Setting
		// the text also triggers the organisation watcher.
		userOrg.setText(list.get(position).getName());
		orgLv.setVisibility(View.GONE);
		displayUpOrDown();
	}

	// 显示或隐藏历史组织列表
	private void displayListHistoryOrg() {
		// Does nothing when the list is empty; otherwise it flips the drop-down between GONE and
		// VISIBLE.
		if (!ListUtils.isEmpty(list)
				&& orgLv.getVisibility() == View.GONE)
			orgLv.setVisibility(View.VISIBLE);
		else if (!ListUtils.isEmpty(list)
				&& orgLv.getVisibility() == View.VISIBLE)
			orgLv.setVisibility(View.GONE);
	}

	// 正反三角显示逻辑
	private void displayUpOrDown() {
		// Called after any visibility change so the arrow matches: up while the list is shown,
		// down while hidden.
		if (orgLv.getVisibility() == View.VISIBLE)
			stretchImage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.main_login_txt_up));
		else
			stretchImage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.main_login_txt_down));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.up_down_image:
				// 选择组织
				displayListHistoryOrg();
				// Runs after the toggle, so it reads the new visibility.
				displayUpOrDown();
				break;
			case R.id.del_password_btn:// 删除口令
				userPassWord.setText("");
				break;
			case R.id.del_account_btn:// 删除账户
				userAccount.setText("");
				break;
			case R.id.tv_register:// 转向注册
				Intent registerIntent = new Intent(this, CertifyPersonInfoActivity.class);
				registerIntent.putExtra("pagerType", "regsiter");
				// Request code 100 is matched in onActivityResult, which copies the returned phone
				// and password into the fields.
				ActivityUtils.startActivityForResult(this, registerIntent, 100);
				break;
			case R.id.tv_findpwd://转向忘记密码
				Intent intent = new Intent(this,InputAccoutMsgActivity.class);
				startActivity(intent);
				break;
			case R.id.hotline:
				Intent tel_intent = new Intent();
				tel_intent.setAction(Intent.ACTION_CALL);
				// ACTION_CALL dials at once rather than opening the dialer, and needs the
				// CALL_PHONE permission; while it is not granted the dialer opens instead. The
				// number is whatever the hotline view shows.
				if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					tel_intent.setAction(Intent.ACTION_DIAL);
				}
				// Builds a tel: URI from the hotline view's current text.
				tel_intent.setData(Uri.parse("tel:" + tel.getText()));
				startActivity(tel_intent);
				break;
		}
	}

	/**
	 * 监听返回--是否退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and ends the process with System.exit(0) whether or
		// not isReLogin is set, so the super call below is not reached on back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isReLogin) {
				ActivityUtils.finishActivity(this);
				System.exit(0);
			} else {
			    ActivityUtils.finishActivity(this);
                System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 fills only account and password; code 101 also fills the organisation. Both
		// require RESULT_OK and non-null data, otherwise the fields are left unchanged.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK && data != null) {
				String phone = data.getStringExtra("phone");
				String password = data.getStringExtra("password");
				userAccount.setText(phone);
				userPassWord.setText(password);
			}
		} else if(requestCode == 101){
            if(resultCode == RESULT_OK && data != null) {
                String org = data.getStringExtra("org");
                String phone = data.getStringExtra("phone");
                String password = data.getStringExtra("password");
                userOrg.setText(org);
                userAccount.setText(phone);
                userPassWord.setText(password);
            }
        }
	}


	/**
	 * Returns null if the activity was launched without an "id" extra.
	 */
	public String getId() {
		return id;
	}


	public String getType() {
		return type;
	}
	
}
