/*
 * A Dialog that keeps a title and body from its constructor and writes them into
 * common_dialog_layout in onCreate. Callers attach one listener to both buttons and may hide the
 * cancel button.
 */
package com.mg.ringdroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mg.ringdroid.R;

/**
 * 通用提示对话框：标题、内容、取消和继续两个按钮
 */
public class CommonDialog extends Dialog {

	private String mTitle;
	private String mContent;

	public CommonDialog(Context context, int theme, String title, String content) {
		super(context, theme);
		mTitle = title;
		mContent = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog_layout);
		((TextView) findViewById(R.id.title)).setText(mTitle);
		((TextView) findViewById(R.id.textView)).setText(mContent);
	}

	/**
	 * 两个按钮共用一个监听，按 id 区分；须在 show() 之后调用
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.button_cancel).setOnClickListener(listener);
		findViewById(R.id.button_continue).setOnClickListener(listener);
	}

	public void hiddleCancelButton() {
		// Like setOnClickListener, this looks the button up in the layout set in onCreate, so it
		// also needs the dialog to have been shown.
		findViewById(R.id.button_cancel).setVisibility(View.GONE);
	}
}
