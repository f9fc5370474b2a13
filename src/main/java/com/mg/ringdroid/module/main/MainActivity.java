/*
 * Hosts three bottom tabs in a FragmentTabHost, under a top bar whose title follows the selected
 * tab. onCreate builds the top bar, then the tab data, then the tabs, because setTabView reads the
 * title view and the arrays. The static mState flag picks external or internal storage: it is set
 * from the storage state at startup and switched from the top-bar popup, which broadcasts
 * FRESH_LOCAL when the flag changes. A receiver finishes the activity on an exit broadcast, and
 * pressing back twice within two seconds also finishes it.
 */
package com.mg.ringdroid.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.ringdroid.R;
import com.mg.ringdroid.module.manager.ManagerFrament;
import com.mg.ringdroid.module.manager.ManagerlevelFrament;
import com.mg.ringdroid.module.record.RecordFrament;
import com.mg.ringdroid.module.setting.MoreFrament;
import com.mg.ringdroid.utils.Utils;
import com.mg.ringdroid.view.MainPopWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView mTitleTextView;
	private ImageButton mBackButton, mMoreButton;

	private FragmentTabHost mTabHost;

	/** 定义数组来存放Fragment界面*/
	private Class<?> mFragmentArray[];
	/** 定义数组来存放按钮图片 */
	private int mIconArray[] = { R.drawable.tab_manager_icon,
			R.drawable.tab_record_icon, R.drawable.tab_setting_icon };
	private String[] mTitleArray;

	private RelativeLayout mTabItemView;
	private TextView mTabItemTextView;
	private ImageView mTabItemCategoryImage;

	private boolean isActive = true;

	/**
	 * Static, so it is shared by every instance and readable by other classes; initTabData resets
	 * it on each onCreate.
	 */
	public static boolean mState; // true 使用外部存储，false 使用内部存储

	/**
	 * Posts the delayed reset of mIsExit on the main thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True during the two-second window after a first back press, while a second press finishes
	 * the activity.
	 */
	private boolean mIsExit;
	private MainPopWindow mMainPopWindow;

	// 退出广播接收者
	private MainExitBrocastCast mExitBrocastCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		// 自动更新
		UmengUpdateAgent.update(this);
		// 顶部
		initTopView();
		// 初始化数据
		initTabData();
		// 设置图标视图和Tab
		setTabView();

		checkupdate();

		// The receiver is kept in a field so that onDestroy can unregister the same instance.
		mExitBrocastCast = new MainExitBrocastCast();
		registerReceiver(mExitBrocastCast, new IntentFilter("com.mg.ringdroid.exit.app"));
	}

	/**
	 * 检查更新（不限于WiFi）
	 */
	public void checkupdate() {
		// Allows update checks on mobile data as well as WiFi before asking for an update.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	/**
	 * 初始化数据
	 */
	public void initTabData() {
		// Titles double as tab tags and as top-bar text, so the array needs at least as many
		// entries as mFragmentArray (three) or setTabView indexes past its end.
		mTitleArray = getResources().getStringArray(R.array.tab_title);
		// Only the first tab's fragment depends on this check; the record and more tabs are the
		// same either way.
		if (Utils.isChangeMethod()){
			mFragmentArray = new Class[] { ManagerlevelFrament.class, RecordFrament.class, MoreFrament.class };
		}else {
			mFragmentArray = new Class[] { ManagerFrament.class, RecordFrament.class, MoreFrament.class };
		}

		mIconArray = new int[] { R.drawable.tab_manager_icon,
				R.drawable.tab_record_icon, R.drawable.tab_setting_icon };
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED (read and write) selects external storage; read-only, shared and
		// every other state fall back to internal storage.
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// we can read the External Storage...
			mState = false;
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			mState = false;
		} else if (!state.equals(Environment.MEDIA_MOUNTED)) {
			mState = false;
		} else {
			// we can read and write the media
			mState = true;
		}
	}

	/**
	 * 底部tab联动
	 */
	private void setTabView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = mFragmentArray.length;

		for (int i = 0; i < count; i++) {
			// The tag is the title string, which onTabChanged later receives as tabId.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(getTabItemView(i));
			Bundle bundle = new Bundle();
			// Each fragment gets its own class name under FRAGMENTTABHOST_KEY in its arguments.
			bundle.putString("FRAGMENTTABHOST_KEY", mFragmentArray[i].getName());
			mTabHost.addTab(tabSpec, mFragmentArray[i], bundle);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				mTitleTextView.setText(tabId);

				// The top-bar more button, which opens the storage popup, is visible only on the
				// tab whose title equals main_recordmanager.
				if (tabId.equals(getString(R.string.main_recordmanager))) {
					mMoreButton.setVisibility(View.VISIBLE);
				} else {
					mMoreButton.setVisibility(View.GONE);
				}
			}
		});
		// addTab selected the first tab before the listener was set, so its title is set here.
		mTitleTextView.setText(mTabHost.getCurrentTabTag());
	}

	public void initTopView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mBackButton = (ImageButton) findViewById(R.id.top_back);
		mMoreButton = (ImageButton) findViewById(R.id.top_more);

		// Both buttons go to onClick, which only handles top_more, so a tap on the back button
		// does nothing.
		mBackButton.setOnClickListener(this);
		mMoreButton.setOnClickListener(this);
	}

	/**
	 * 创建底部tab项视图（图标和标题）
	 */
	private View getTabItemView(int index) {
		// Inflated with a null parent, so the layout's root parameters are not applied until the
		// tab widget adds the view.
		mTabItemView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_item_layout, null);

		// Depends on child order in tab_item_layout: child 0 is the icon and child 1 is the title.
		mTabItemCategoryImage =  (ImageView) mTabItemView.getChildAt(0);
		mTabItemCategoryImage.setImageResource(mIconArray[index]);

		mTabItemTextView = (TextView) mTabItemView.getChildAt(1);
		mTabItemTextView.setText(mTitleArray[index]);

		return mTabItemView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mExitBrocastCast != null) {
			// Pairs with the registerReceiver call in onCreate.
			unregisterReceiver(mExitBrocastCast);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reset to true on every stop, then cleared only when the app is no longer in the
		// foreground.
		isActive = true;
		if (!Utils.isAppOnForeground(this.getApplicationContext())) {
			isActive = false;
			System.out.println("进入后台...");
		}
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_more:
			try {
				mMainPopWindow = new MainPopWindow(this,
						new MainPopWindow.PopuMessageDeal() {
							@Override
							public void sd() {
								// The storage state is read again at tap time, because it may have
								// changed since startup.
								String sdState = Environment.getExternalStorageState();

								String str = "";

								// In each state that cannot be written, a toast explains why, and
								// the popup stays open with mState unchanged.
								if (sdState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
									// we can read the External Storage...
									str = getResources().getString(R.string.sdcard_readonly);
									Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
								} else if (sdState.equals(Environment.MEDIA_SHARED)) {
									str = getResources().getString(R.string.sdcard_shared);
									Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
								} else if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
									str = getResources().getString(R.string.no_sdcard);
									Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
								} else {
									// we can read and write the
									// media
									if (mState != true) {
										mState = true;
										sendBroadcast(new Intent(
												"com.mg.ringdroid.FRESH_LOCAL"));

									}
									mMainPopWindow.dismiss();
								}
							}

							@Override
							public void mobile() {
								// Choosing internal storage needs no state check and always
								// succeeds.
								if (mState != false) {
									mState = false;

									sendBroadcast(new Intent(
											"com.mg.ringdroid.FRESH_LOCAL"));

								}
								mMainPopWindow.dismiss();
							}
						});
				mMainPopWindow.showPopupWindow(mMoreButton);
			} catch (Exception e) {
				;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Repeat events from a held key are ignored, so holding back cannot finish the activity.
		// Example: a press at 0 ms sets mIsExit, a press at 1500 ms finishes, and a press at 2500
		// ms only shows the tip again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mIsExit) {
				finish();
			} else {
				mIsExit = true;
				Toast.makeText(getApplicationContext(), getString(R.string.main_back_tip),
						Toast.LENGTH_SHORT).show();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mIsExit = false;
					}
				}, 2000);
			}
		} else {
			// Other keys keep the default handling; a back press is always reported as consumed.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public class MainExitBrocastCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked again even though the filter only admits this action.
			if ("com.mg.ringdroid.exit.app".equals(action)) {
				finish();
			}
		}
	}
}
