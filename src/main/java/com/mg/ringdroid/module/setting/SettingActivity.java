package com.mg.ringdroid.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.ringdroid.MyApplication;
import com.mg.ringdroid.R;
import com.mg.ringdroid.module.BaseActivity;
import com.mg.ringdroid.utils.IconMananger;
import com.mg.ringdroid.utils.PreferenceUtil;
import com.mg.ringdroid.utils.Utils;
import com.wandoujia.ads.sdk.Ads;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTextView ;
	private ImageButton mBackButton ;
	private ImageButton mMoreButton ;
	
	private TextView mMuluTextView ;
	private TextView mVersionTextView ;
	private RelativeLayout mTypeLayout ;
	private RelativeLayout mNumberLayout ;
	private TextView mTypeTextView ;
	
	private CheckBox mSwitchBox ;
	private boolean mSwitch = false;
	
	private CheckBox mIconBox;
	private boolean mIcon = false;
	private CheckBox mLockSwitchBox;
	
	private String [] mRecordType = null;

	private MyApplication myApplication ;
	
	private RelativeLayout mIconSwitchLayout;
	private IconMananger mIconMananger;
	
	private RelativeLayout mRecordTypeLayout;
	
	
	public final static String BANNER = "YOUR_BANNER_ID"; 
	public final static String APP_ID = "YOUR_APP_ID"; 
	public final static String SECRET_KEY = "YOUR_SECRET_KEY"; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initView();
		initTopView();
		initData();
		
		if(Utils.isWIFINetWork(getApplicationContext())){
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>(){
				@Override
				protected Boolean doInBackground(Void... params) {
					try{
						//SDK初始化
						//第一个参数传入当前activity
						Ads.init(SettingActivity.this, 
								APP_ID, 
								SECRET_KEY);
						return true;
					}catch(Exception ex){
						Log.e("ads-sample", "error",ex);
					}
					return false;
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					if(result){
						int mWidth = FrameLayout.LayoutParams.FILL_PARENT;
						int mHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
						
						
						Ads.preLoad(BANNER, Ads.AdFormat.banner);
						View adView = Ads.createBannerView(SettingActivity.this, BANNER);
						
						ViewGroup adWrap = (ViewGroup)findViewById(R.id.banner_ad_container);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
						adWrap.addView(adView, params);
					}else{
						findViewById(R.id.banner_ad_container).setVisibility(View.GONE);
					}
				}
			};
			task.execute();
		}else{
			findViewById(R.id.banner_ad_container).setVisibility(View.GONE);
		}
	}
	
	
	public static final String APP_WALL = "YOUR_APP_WALL_ID";
	public static final String INTERSTITIAL = "YOUR_INTERSTITIAL_ID";
	public void initAd(){
	}
	
	public void initView(){
		mMuluTextView = (TextView)findViewById(R.id.setting_record_mulu);
		mMuluTextView.setText(Utils.getRecordFileDirectory(getApplicationContext()));
		mVersionTextView = (TextView)findViewById(R.id.setting_record_version);
		try {
			mVersionTextView.setText(Utils.getVersionName(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTypeLayout = (RelativeLayout)findViewById(R.id.settting_record_type_layout);
		mTypeLayout.setOnClickListener(this);
		
		mNumberLayout = (RelativeLayout)findViewById(R.id.settting_number_layout);
		mNumberLayout.setOnClickListener(this);
		
		findViewById(R.id.settting_record_type_text).setOnClickListener(this);
		
		mTypeTextView = (TextView) findViewById(R.id.settting_record_type_text);
		
		
		mSwitchBox = (CheckBox) findViewById(R.id.switch_check);
		mSwitch = PreferenceUtil.getInstance(getApplicationContext()).getBoolean("pref_key_record_switch", true);
		mSwitchBox.setChecked(mSwitch);
		mSwitchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
	                    boolean isChecked) {
				mSwitch = isChecked ;
				PreferenceUtil.getInstance(getApplicationContext()).setPrefrence("pref_key_record_switch", mSwitch);
				
			}
		});
		
		mIconBox = (CheckBox) findViewById(R.id.hiddle_icon_check);
		mIcon = PreferenceUtil.getInstance(getApplicationContext()).getBoolean("pref_key_icon_switch", false);
		mIconBox.setChecked(mIcon);
		mIconBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
	                    boolean isChecked) {
				mIcon = isChecked ;
				PreferenceUtil.getInstance(getApplicationContext()).setPrefrence("pref_key_icon_switch", mIcon);
				
				if(mIconMananger==null){
					mIconMananger = new IconMananger(getApplicationContext());
				}
				if(mIcon){
					mIconMananger.hidden(true);
				}else{
					mIconMananger.show(true);
				}
			}
		});
		
		mLockSwitchBox = (CheckBox) findViewById(R.id.lock_switch_check);
		String patternString = PreferenceUtil.getInstance(getApplicationContext()).getString("pref_key_lock", null);
		if(patternString!=null&&patternString.length()>0){
			mLockSwitchBox.setChecked(true);
		}else{
			mLockSwitchBox.setChecked(false);
		}
		
		mLockSwitchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
	                    boolean isChecked) {
				mIcon = isChecked ;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mLockSwitchBox!=null){
			String patternString = PreferenceUtil.getInstance(getApplicationContext()).getString("pref_key_lock", null);
			if(patternString!=null&&patternString.length()>0){
				mLockSwitchBox.setChecked(true);
			}else{
				mLockSwitchBox.setChecked(false);
			}
		}
		
	}
	
	public void initData(){
		
		mRecordType = getResources().getStringArray(R.array.prefEntries_recordType);
		
		String recordType = PreferenceUtil.getInstance(getApplicationContext()).getString("pref_key_record_type", "日期");
		mTypeTextView.setText(recordType);
		
	}

	public void initTopView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title);	
		mBackButton = (ImageButton) findViewById(R.id.top_back );
		mMoreButton = (ImageButton) findViewById(R.id.top_more );
		mBackButton.setOnClickListener(this);
		mMoreButton.setVisibility(View.INVISIBLE);
		mBackButton.setVisibility(View.VISIBLE);
		mTitleTextView.setText(getString(R.string.record_setting));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.settting_record_type_text:
			checkRecordType();
			break;
		case R.id.settting_record_type_layout:
			checkRecordType();
			break;
		default:
			break;
		}
	}
	
	
	
	public void checkRecordType(){
		int select = 0;
		String recordType = PreferenceUtil.getInstance(getApplicationContext()).getString("pref_key_record_type", "日期");
		if(recordType.equals("名称")){
			select = 1;
		}
		
			new AlertDialog.Builder(this)
				.setTitle(R.string.setting_show_type_tip)
				.setSingleChoiceItems(mRecordType, select, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:
							PreferenceUtil.getInstance(getApplicationContext()).setPrefrence("pref_key_record_type", "日期");
							mTypeTextView.setText(getString(R.string.show_recor_file_type_date));
							sendBroadcast(new Intent("com.mg.ringdroid.FRESH_LOCAL"));
							break;
						case 1:
							PreferenceUtil.getInstance(getApplicationContext()).setPrefrence("pref_key_record_type", "名称");
							mTypeTextView.setText(getString(R.string.show_recor_file_type_name));
							sendBroadcast(new Intent("com.mg.ringdroid.FRESH_LOCAL"));
							break;
						}
						dialog.dismiss();
					}
					
				} )
				.setNegativeButton("取消", null ) 
				.show();
		
	}
}
