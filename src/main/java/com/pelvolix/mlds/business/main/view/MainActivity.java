/*
 * Hosts the app's main screen, where a bottom RadioGroup swaps fragments into the content
 * container through a RadioGroupFragmentManager. onCreate runs three steps in order: it applies
 * the stored skin, builds the layout and loading dialog, then wires push handling, the tabs, the
 * network-receiver list, a broadcast receiver and a request handler. Login control runs once, the
 * first time the window changes focus. onActivityResult dispatches on the request code: it can
 * select the home tab, forward the result to a fragment found by tag, close the app, or send a
 * sign-in request whose reply arrives in onSuccess. The static mContext points at the most
 * recently created instance and is used for toasts, utilities and the controller.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.pelvolix.mlds.business.active.view.ActiveFragment;
import com.pelvolix.mlds.business.active.view.ActiveTestFragment;
import com.pelvolix.mlds.business.home.view.HomePageFragment;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.controller.FragmentController;
import com.pelvolix.mlds.business.main.controller.MainActivityRecevierImpl;
import com.pelvolix.mlds.business.main.controller.MainController;
import com.pelvolix.mlds.business.message.view.MessageActivity;
import com.pelvolix.mlds.business.person.view.MyFragment;
import com.pelvolix.mlds.business.question.view.main.QuestionFragment;
import com.pelvolix.mlds.business.search.view.SearchActivity;
import com.pelvolix.mlds.business.setting.view.SettingActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.fragment.RadioGroupFragmentManager;
import com.pelvolix.mlds.common.base.model.skin.ChangeSkinObservedSubject;
import com.pelvolix.mlds.common.base.model.skin.LoadSkinManager;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.constant.GlobalConstants;
import com.pelvolix.mlds.common.myview.popupwindow.CenterPopupWindow;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.http.TrianRequestParams;
import com.pelvolix.mlds.component.receiver.NetWorkReceiverImpl;
import com.pelvolix.mlds.component.third.baidu.BaiduPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 主页面，通过底部的RadioGroup切换各个fragment
 */
public class MainActivity extends ActionBarActivity implements NetWorkReceiverImpl,
		FragmentController.SwitchFragmentImpl,LoadRequesHandlerCallBack {

	/**
	 * Assigned in onCreate. onWindowFocusChanged casts it back to MainActivity to build the
	 * controller.
	 */
	public static Context mContext;
	/**
	 * Starts at 0, so the first back press is always far more than 3 seconds after it and only
	 * shows the hint.
	 */
	private long mFirstExitTime; // 返回键计数的时间变量
	/**
	 * onWindowFocusChanged fires on every focus gain and loss, and this flag limits login control
	 * to the first call.
	 */
	private boolean isAutoRequest = true;

	private BaseLoadRequestHandler baseLoadRequestHandler;
	private BaiduPushManager baiduPushManager;
	private Intent receiveBaiduIntent;
	private MainActivityRecevierImpl receiverImpl;
	private RadioGroupFragmentManager manager;
	private MyFragment myFragment;
	private HomePageFragment homeFragment;
	private CourseFragment courseFragment;
	private ActiveFragment activeFragment;
	private ActiveTestFragment activeTestFragment;
	private QuestionFragment questionFragment;
	private View networkView;
	private MainController controller;

	private List<NetWorkReceiverImpl> childViewNetWorks;

	private RadioGroup mRgHost;
	public BaseLoadDialog loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContext is set before initEvent because Umeng and the push manager are given it there.
		// initView must run before initEvent because setFragment looks up views in the layout that
		// initView inflates.
		super.onCreate(savedInstanceState);
		MainActivity.mContext = this;

		receiveBaiduIntent = getIntent();
		initDefaultSkin();
		initView();
		initEvent();
	}

	private void initDefaultSkin() {
		//设置默认皮肤插件
		UserBean user = DataSupport.findLast(UserBean.class);
		if (user != null  && !StringUtils.isEmpty(user.getSkin_name())) {
			LoadSkinManager.setDlPluginPackage(user.getSkin_name());
		}

	}

	private void initView() {
		setContentView(R.layout.main_activity_main_new);
		PreferencesDB.getInstance().setIsExitAPP(false);
		// Created here so the rb1 branch reuses it instead of creating another instance.
		homeFragment = new HomePageFragment();
		networkView = findViewById(R.id.networkView);

		loadDialog = new BaseLoadDialog();
		loadDialog.createLoadDialog(this);
	}

	private void initEvent() {
		// 友盟在线参数配置
		MobclickAgent.updateOnlineConfig(MainActivity.mContext);
		// 百度推送，提示信息的处理
		baiduPushManager = BaiduPushManager.getInstance(MainActivity.mContext);
		baiduPushManager.baiduPushMessage();

		// Handles the intent that launched the activity. Intents delivered later arrive through
		// onNewIntent.
		baiduPushManager.receiveBaiduMessage(MainActivity.mContext,
				receiveBaiduIntent);

		// 添加fragment
		setFragment();
		// Runs after setFragment, so the list captures the fragment fields as they stand after the
		// first tab click. A fragment assigned to a field later is not added to the list.
		setChildViewNetWorks();
		// 广播注册
		receiverImpl = new MainActivityRecevierImpl(this);
		receiverImpl.registerReceiver();
		// Set to the home tag to match the tab that setFragment selects at start.
		GlobalConstants.CURRENT_FRAGMENT_NAME = ResourceUtils
				.getString(R.string.main_menu_fragment_tag_home);

		// The activity is both the context and the callback, so replies to sendRequest come back
		// to onSuccess.
		baseLoadRequestHandler =  new BaseLoadRequestHandler(this,this );
	}

	private void setFragment() {
		// 引入RadioGroup
		manager = new RadioGroupFragmentManager(
				getSupportFragmentManager(), R.id.content);
		mRgHost = (RadioGroup) findViewById(R.id.rgHost);
		mRgHost.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tabs rb1 to rb4 create their fragment on first selection and reuse it after
				// that. rb5 builds a new MyFragment on every selection, so myFragment always
				// refers to the latest one.
				switch (checkedId) {
					case R.id.rb1:
						if(homeFragment == null)
							homeFragment = new HomePageFragment();
						manager.switchFragments(homeFragment);
						break;
					case R.id.rb2:
						if (courseFragment == null)
							courseFragment = new CourseFragment();
						manager.switchFragments(courseFragment);
						break;
					case R.id.rb3:
						if (activeTestFragment == null)
							activeTestFragment = new ActiveTestFragment();
						manager.switchFragments(activeTestFragment);
						break;
					case R.id.rb4:
						if (questionFragment == null)
							questionFragment = new QuestionFragment();
						manager.switchFragments(questionFragment);
						break;
					case R.id.rb5:
						myFragment = new MyFragment();
						manager.switchFragments(myFragment);
						break;
					default:
						break;
				}
			}
		});
		// Clicking the first button checks it, which fires the listener above, so a fragment is
		// shown before the user touches anything.
		mRgHost.getChildAt(0).performClick();
	}

	// 添加有网络变化接口的view
	private void setChildViewNetWorks() {
		childViewNetWorks = new ArrayList<NetWorkReceiverImpl>();
		childViewNetWorks.add(homeFragment);
		childViewNetWorks.add(myFragment);
	}

	public List<NetWorkReceiverImpl> getChildViewNetWorks() {
		return childViewNetWorks;
	}

	// 界面首次获得焦点时执行登录控制
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 控制登录的方法
		if (isAutoRequest) {
			isAutoRequest = false;
			controller = new MainController((MainActivity) mContext);
			// Reads the stored auto-login flag for this attempt, then sets the flag to true for
			// later launches.
			controller.loginControl(PreferencesDB.getInstance()
					.getIsAutoLogin());
			PreferencesDB.getInstance().setIsAutoLogin(true);
		}
	}

	/**
	 * 返回键的方法，强制用户在3秒内点击两次才退出
	 */
	@Override
	public void onBackPressed() {
		// A press more than 3000 ms after the recorded one only shows the hint and records the new
		// time. For example, a press at 10000 ms followed by one at 12000 ms gives a gap of 2000,
		// which is at most 3000, so the app exits. A second press at 14000 ms instead gives 4000
		// and shows the hint again.
		if ((System.currentTimeMillis() - mFirstExitTime) > 3 * 1000) {
			ToastUtils.show(MainActivity.mContext,
					ResourceUtils.getString(R.string.common_app_exit_hint));
			mFirstExitTime = System.currentTimeMillis();
		} else {
			new MainController(this).exitAppController();
			ActivityUtils.finishActivity(MainActivity.mContext);
			try {
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 跳转到搜索界面
	 * 
	 * @param view
	 */
	public void toSerch(View view) {
		ActivityUtils.startActivity(MainActivity.mContext, new Intent(this,
				SearchActivity.class));

	}

	/**
	 * 跳转到设置界面
	 * 
	 * @param view
	 */
	public void toSet(View view) {


		// Request code 60003 is matched in onActivityResult, where RESULT_OK closes the app.
		ActivityUtils.startActivityForResult(this, new Intent(this,
				SettingActivity.class), 60003);

	}

	/**
	 * 跳转到消息界面
	 *
	 * @param view
	 */
	public void toMessage(View view) {
		ActivityUtils.startActivity(MainActivity.mContext, new Intent(this,
				MessageActivity.class));

	}

	@Override
	public void switchFragment(Fragment fragment, String tag,
			String title) {
	}

	public HomePageFragment getHomeFragment(){
		return homeFragment;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Sets the static activity reference in RequestTask to this screen each time it comes to
		// the foreground.
		RequestTask.currentActivity = MainActivity.this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initEvent. detachAll then removes every skin-change
		// observer.
		receiverImpl.unregisterReceiver();

		ChangeSkinObservedSubject.getInstance().detachAll();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent still returns the launch intent unless setIntent is called, so the new intent
		// is passed to the push manager directly.
		baiduPushManager.receiveBaiduMessage(MainActivity.mContext,
				intent);
	}

	// 网络变化接口实现
	@Override
	public void netWorkConnected() {
		networkView.setVisibility(View.GONE);
	}

	@Override
	public void netWorkDisConnected() {
		networkView.setVisibility(View.VISIBLE);
		ToastUtils.show(mContext, R.string.common_network_wrong);
	}

	/**
	 * 判断网络是否正常
	 *
	 */
	public void isNetworkOk() {
		if (!PhoneUtils.isNetworkOk(mContext)) {
			ToastUtils.show(mContext,
					ResourceUtils.getString(R.string.common_network_wrong));
		}
	}

	/**
	 * 打开系统设置页面
	 *
	 * @param view
	 */
	public void setNetWork(View view) {

		Intent netWorkIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		startActivity(netWorkIntent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 返回时选中首页
		if (requestCode == 60001
				|| requestCode == 60002
				) {
			findViewById(R.id.rb1).performClick();
		}
		// 将结果转给课程fragment
		else if (requestCode == 50009) {
			// The fragment is looked up by its tag string. If it is not found, the result is
			// dropped.
			Fragment courseFragment = FragmentController.getInstance(this, this)
					.findFragmentByName(ResourceUtils
							.getString(R.string.main_menu_fragment_tag_course));
			if (courseFragment != null) {
				courseFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		// 将结果转给调查fragment
		else if (requestCode == 50010) {
			Fragment surveyFragment = FragmentController.getInstance(this, this)
					.findFragmentByName(ResourceUtils
							.getString(R.string.main_menu_fragment_tag_survey));
			if (surveyFragment != null) {
				surveyFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		/**
		 * 从个人信息界面返回
		 */
		else if (requestCode == 50011) {

			if (data != null && data.getExtras() != null) {
				String updatePhotoResult = data.getExtras().getString(
						"updatePhotoResult");
			}

		}
		// 签到返回，提交签到请求
		else if (requestCode == 1) {

			if (data != null && data.getExtras() != null ) {
				// The extra named result is sent together with "0" to the train/class/sign
				// endpoint. The reply comes back to onSuccess.
				baseLoadRequestHandler.sendRequest(RequestTask.getUrl("train/class/sign"),
						TrianRequestParams.sign(data.getExtras().getString("result"),"0"));
			}

		}
		// 从设置界面退出后关闭应用
		else if (requestCode == 60003 && resultCode == RESULT_OK) {
			// Only RESULT_OK from the settings screen exits. Any other result code falls through
			// to super.
			ActivityUtils.finishActivity(MainActivity.mContext);
			System.exit(0);
		}
		// Reached after whichever branch matched, except when the branch above has already ended
		// the process.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 控制首页小红点显示隐藏
	public void setHitImageVisibility(int visibility) {
		// Both fragments are created only when their tab is opened, so either may still be null.
		if (myFragment != null ){
			myFragment.setHitImageVisibility(visibility);
		}
		if(homeFragment  != null ){
			homeFragment.setHitImageVisibility(visibility);
		}

	}

	public MainController getController() {
		return controller;
	}


	@Override
	public void onSuccess(Map<String, Object> res, String result) {
		// A body of exactly "[]" shows the generic sign-in error. Any other body shows the value
		// of its message key.
		if (result.equals("[]")){
			ToastUtils.show(this,ResourceUtils.getString(R.string.sign_error));

		}else {

			ToastUtils.show(this, JsonUtils.getKeyResult(result, "message"));
		}
	}

	private void showSignFailure(){
		// pw is final so the anonymous click listener can capture it and dismiss the popup.
		final CenterPopupWindow pw = new CenterPopupWindow(this,true,true);
		pw.showPopup(pw.getContentView());
		pw.getTitle().setText(ResourceUtils.getString(R.string.common_center_popup_title_txt));
		pw.getContent().setText(ResourceUtils.getString(R.string.sign_failed_please_re_scan));
		pw.getRightBtn().setText(ResourceUtils.getString(R.string.confirm));
		pw.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

	}

	public void refreshMenu(boolean isLogin) {
		// Reads the unread count from the last UserBean row. The logged-in path only shows the dot
		// when the count is above 0 and never changes the stored value.
		int unMsg = DataSupport.findLast(UserBean.class).getUnread_count();
		if (isLogin) {

			if (unMsg > 0) {
				setHitImageVisibility(View.VISIBLE);
			} else {
				setHitImageVisibility(View.INVISIBLE);
			}

		} else {

			// The not-logged-in path takes one off the stored count and writes it to every
			// UserBean row. For example, 3 becomes 2 and the dot stays visible, while 1 becomes 0
			// and the dot is hidden. The count does not go below 0.
			unMsg = Math.max(unMsg -1, 0);
			try{
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("unread_count",unMsg);
				DataSupport.updateAll(UserBean.class,mContentValues);
			} catch (Exception e){
				e.printStackTrace();
			}

			if(unMsg > 0){
				setHitImageVisibility(View.VISIBLE);
			}else {
				setHitImageVisibility(View.INVISIBLE);
			}
		}


	}

	/**
	 * These forwarders do nothing when the target fragment's tab has not been opened yet.
	 */
	public void updateImage() {
		if(myFragment != null){
			myFragment.updateImage();
		}
	}

	public void remember(String info_url){

		if(activeTestFragment != null ){
			activeTestFragment.remember(info_url);
		}
	}

	public void showRemember(String remember_str){
		if(activeTestFragment != null ){
			activeTestFragment.showRemember(remember_str);
		}
	}

	public void activeOnRefreshComplete(){
		if(activeTestFragment != null ){
			activeTestFragment.onRefreshComplete();
		}
	}

	public QuestionFragment getQuestionFragment(){
		return questionFragment;
	}

	/**
	 * These methods select a tab by its position in the RadioGroup, so reordering the buttons in
	 * the layout changes which tab each one opens.
	 */
	public void setClickCourse(){
		mRgHost.getChildAt(1).performClick();
	}

	public void setClickQuestion(){
		mRgHost.getChildAt(3).performClick();
	}

	public void setClickHome(){
		mRgHost.getChildAt(0).performClick();
	}
}
