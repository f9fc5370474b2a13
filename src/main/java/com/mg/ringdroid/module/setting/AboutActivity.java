/*
 * Shows the about page. The content comes from about_layout, and the shared top bar gets the about
 * title and a back button that closes the activity.
 */
package com.mg.ringdroid.module.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mg.ringdroid.R;
import com.mg.ringdroid.module.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitleTextView;
	private ImageButton mMoreButton;
	private WebView webView;
	private ImageButton mBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initTopView();
	}

	public void initTopView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mBackButton = (ImageButton) findViewById(R.id.top_back);
		mMoreButton = (ImageButton) findViewById(R.id.top_more);
		mBackButton.setOnClickListener(this);
		// INVISIBLE keeps the more button's space in the top bar, unlike GONE, so the bar keeps
		// the same layout as on screens that show the button.
		mMoreButton.setVisibility(View.INVISIBLE);
		mBackButton.setVisibility(View.VISIBLE);
		mTitleTextView.setText(getString(R.string.record_about));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}
}
