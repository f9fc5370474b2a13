/*
 * Builds the more screen. Each row opens another screen or an outside action through onClick,
 * while creating the view also starts a feedback sync and sets up ads off the main thread before
 * placing a banner. The rows cover settings, about, rating in a market app, an app wall, feedback
 * and a version check against a stored version code. initView must run before the ad task
 * finishes, since onPostExecute adds the banner to the container that initView finds.
 */
package com.mg.ringdroid.module.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mg.ringdroid.MyApplication;
import com.mg.ringdroid.R;
import com.mg.ringdroid.module.BaseFragment;
import com.mg.ringdroid.utils.PreferenceUtil;
import com.mg.ringdroid.utils.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.wandoujia.ads.sdk.Ads;

public class MoreFrament extends BaseFragment implements View.OnClickListener{
	private LinearLayout mSettingLayout;
	private LinearLayout mAboutLayout;
	private LinearLayout mHelpLayout;
	private LinearLayout mVersionLayout;
	private LinearLayout mDiscussLayout;
	private LinearLayout mYijianLayout;
	private LinearLayout mRecommandLayout;
	private LinearLayout mDingzuoLayout;
	private MyApplication myApplication;
	/**
	 * Keys passed to Ads.init, plus the placement ids used for preloading, for the banner view and
	 * for the app wall.
	 */
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	public static final String BANNER = "YOUR_BANNER_ID";
	public static final String INTERSTITIAL = "YOUR_INTERSTITIAL_ID";
	public static final String APP_WALL = "YOUR_APP_WALL_ID";
	private View adBannerView;
	/**
	 * Created and synced each time the view is made; the feedback row opens its screen, so that
	 * click depends on onCreateView having run.
	 */
	FeedbackAgent fb;
	private FrameLayout mAdContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_layout, container, false);
		myApplication = (MyApplication) getActivity().getApplication();
		initView(view);
		fb = new FeedbackAgent(getActivity());
		fb.sync();
		
		// Ads.init runs in doInBackground. Any exception is logged and the task reports false, so
		// no banner is added and the rest of the screen still works.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					Ads.init(getActivity(), APP_ID, SECRET_KEY);
					return true;
				} catch (Exception e) {
					Log.e("ads-sample", "error", e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The fragment may have left its activity while the ads were set up.
				if (result && getActivity() != null) {
					// Runs on the main thread: it preloads the banner and app wall placements,
					// then adds a banner view to mAdContainer at full width and its own height.
					Ads.preLoad(BANNER, Ads.AdFormat.banner);
					Ads.preLoad(APP_WALL, Ads.AdFormat.appwall);
					View adView = Ads.createBannerView(getActivity(),BANNER);

					mAdContainer.addView(adView, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));

				}
			}
		}.execute();
		return view;
	}
	

	public void initView(View view) {
		mSettingLayout = (LinearLayout) view.findViewById(R.id.more_setting_layout);
		mAboutLayout = (LinearLayout) view.findViewById(R.id.more_about_layout);
		mHelpLayout = (LinearLayout) view.findViewById(R.id.more_help_layout);
		mAdContainer = (FrameLayout) view
				.findViewById(R.id.banner_ad_container);
		mVersionLayout = (LinearLayout) view.findViewById(R.id.more_version_layout);
		mDiscussLayout = (LinearLayout) view.findViewById(R.id.more_discuss_layout);
		mYijianLayout = (LinearLayout) view.findViewById(R.id.more_yijian_layout);
		mRecommandLayout = (LinearLayout) view.findViewById(R.id.more_recommand_layout);
		mDingzuoLayout = (LinearLayout) view.findViewById(R.id.more_dingzuo_layout);
		
		mSettingLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mHelpLayout.setOnClickListener(this);
		mVersionLayout.setOnClickListener(this);
		mDiscussLayout.setOnClickListener(this);
		mYijianLayout.setOnClickListener(this);
		mRecommandLayout.setOnClickListener(this);
		mDingzuoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_setting_layout:
			startActivity(new Intent(getActivity(),SettingActivity.class));
			break;
		case R.id.more_about_layout:
			startActivity(new Intent(getActivity(),AboutActivity.class));
			break;
		case R.id.more_discuss_layout:
			try {
				 // The market URI carries this app's package name. If no app handles it,
				 // startActivity throws and the catch shows a toast instead.
				 Uri uri = Uri.parse("market://details?id="+getActivity().getPackageName());
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
		        return;
			} catch (Exception e) {
				Toast.makeText(getActivity(),
						getString(R.string.pingjia_error_tip), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.more_recommand_layout:
			Ads.showAppWall(getActivity(), APP_WALL);
			break;
		case R.id.more_yijian_layout:
			fb.startFeedbackActivity();
			break;
		case R.id.more_version_layout:
			try {
				// The stored pref_key_version defaults to 0, so with no stored value any installed
				// code of 0 or more passes and only the tip is shown. For example, installed 5
				// with stored 7 goes to the forced update, while stored 5 shows the tip.
				int versionCode = PreferenceUtil.getInstance(getActivity()).getInt("pref_key_version", 0);
				if (Utils.getVersionCode(getActivity())>= versionCode) {
					Toast.makeText(getActivity(), getString(R.string.version_tip), Toast.LENGTH_SHORT).show();
					return;
				} else {
					UmengUpdateAgent.setDefault();
					UmengUpdateAgent.forceUpdate(getActivity());
				}
			} catch (Exception e) {
				// Failures from the preference store, the version lookup or the update agent are
				// only printed, so the click then shows nothing.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
