/*
 * Shows the size, duration, path, title and extension of one audio file in the detail_dialog
 * layout. The data comes from the row the caller's cursor already points at. The cursor is read
 * only once, in onCreate, at its current position. The file path comes from the DATA column, and
 * the file must exist on disk before any field is filled in.
 */
package com.mg.ringdroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.ringdroid.R;
import com.mg.ringdroid.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

/***
 * @Description 详情界面
 ***/
public class DetailDialog extends Dialog {

	private TextView mNameTextView;

	private TextView mFormatTextView;

	private TextView mSizeTextView;

	private TextView mLengthTextView;

	private TextView mPathTextView;

	private Cursor mCursor;

	private Context mContext;

	public DetailDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/**
	 * The cursor must already sit on the row to show. This dialog reads from it but never moves or
	 * closes it.
	 */
	public DetailDialog(Context context, int theme, Cursor mCursor) {
		super(context, theme);
		this.mCursor = mCursor;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_dialog);
		
		mNameTextView=(TextView)findViewById(R.id.file_name);
		mFormatTextView=(TextView)findViewById(R.id.file_format);
		mSizeTextView=(TextView)findViewById(R.id.file_size);
		mLengthTextView=(TextView)findViewById(R.id.file_length);
		mPathTextView=(TextView)findViewById(R.id.file_path);
		
		// If the cursor is null or the file is gone, a short toast is shown and the dialog
		// dismisses itself, leaving the fields unset.
		if(mCursor==null){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.record_file_isdelete), Toast.LENGTH_SHORT).show();
			DetailDialog.this.dismiss();
		}else{
			String fileString=mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			File file=new File(fileString);
			if(!file.exists()){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.record_file_isdelete), Toast.LENGTH_SHORT).show();
				DetailDialog.this.dismiss();
			}else{
				
				// Two decimal places with at least one integer digit, so a value of 0.5 shows as
				// 0.50.
				DecimalFormat df = new DecimalFormat("##0.00");
				// Converts bytes to mebibytes, and the float divisor avoids integer division. A
				// 1,572,864-byte file gives 1.5, shown as 1.50M.
				float size = file.length() / (1024 * 1024f);
				String sizestrString=df.format(size)+"M";
				mSizeTextView.setText(sizestrString);
				// MediaStore DURATION is in milliseconds. The integer division below truncates it
				// to whole seconds, so 61,999 ms is formatted as 61 seconds.
				int duration=mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
				
				mLengthTextView.setText(Utils.callTimeFormat(duration/1000));
				mPathTextView.setText(fileString);
				
				// The name field shows the media TITLE column. This can differ from the on-disk
				// file name that the format is taken from below.
				mNameTextView.setText(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
				// The text after the last dot is the format. With no dot, lastIndexOf returns -1
				// and the whole name is shown.
				String formatString=file.getName().substring(file.getName().lastIndexOf('.')+1);
				mFormatTextView.setText(formatString);
			}
		}
	}

}
