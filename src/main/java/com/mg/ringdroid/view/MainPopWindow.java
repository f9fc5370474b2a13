/*
 * A focusable PopupWindow that inflates more_popup_dialog at its content size and drops down under
 * an anchor. Taps on its two entries go to a PopuMessageDeal: pop_classify calls sd() and
 * pop_showall calls mobile(). The window stays open unless the callback dismisses it.
 */
package com.mg.ringdroid.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mg.ringdroid.R;

/**
 * 顶部"更多"弹出框：选择 SD 卡或手机存储
 */
public class MainPopWindow extends PopupWindow implements View.OnClickListener {

	private PopuMessageDeal mDeal;

	public MainPopWindow(Activity context, PopuMessageDeal deal) {
		super(LayoutInflater.from(context).inflate(R.layout.more_popup_dialog, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mDeal = deal;
		// With a background set, the outside-touchable flag lets a touch outside the window close
		// it.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		setOutsideTouchable(true);
		getContentView().findViewById(R.id.pop_classify).setOnClickListener(this);
		getContentView().findViewById(R.id.pop_showall).setOnClickListener(this);
	}

	public void showPopupWindow(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_classify:
			mDeal.sd();
			break;
		case R.id.pop_showall:
			mDeal.mobile();
			break;
		default:
			break;
		}
	}

	public interface PopuMessageDeal {
		/**
		 * SD卡
		 */
		void sd();

		/**
		 * 手机
		 */
		void mobile();
	}
}
