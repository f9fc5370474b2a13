/*
 * Shows audio entries from the media store in a searchable list and acts on the row that the
 * adapter's cursor points at. The row can be shared, inspected, edited, deleted or set as a
 * default sound. The search box and the refresh broadcast both go through search(), which stores
 * the filter, builds a LIKE query in createCursor and getAudioCursor, and swaps the adapter's
 * cursor. The static MainActivity.mState flag chooses external or internal storage for both the
 * query and getRingUri, so the two must agree. Long-click opens a settings dialog whose callbacks
 * read the current cursor row, and four of its five actions first check that the file still
 * exists.
 */
package com.mg.ringdroid.module.manager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.mg.ringdroid.R;
import com.mg.ringdroid.adapter.ManagerAdapter;
import com.mg.ringdroid.dialog.DetailDialog;
import com.mg.ringdroid.dialog.RecordSettingDialog;
import com.mg.ringdroid.dialog.SeniorDialog;
import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.utils.PreferenceUtil;
import com.mg.ringdroid.view.CommonDialog;

import java.io.File;
import java.util.ArrayList;

public class ManagerlevelFrament extends ListFragment {

	private static final String[] INTERNAL_COLUMNS = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
		MediaStore.Audio.Media.DURATION, "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
	};

	/**
	 * Same order as INTERNAL_COLUMNS, so column positions match whichever storage is queried.
	 */
	private static final String[] EXTERNAL_COLUMNS = new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
		MediaStore.Audio.Media.DURATION, "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
	};

	/**
	 * Null means no filter; set only by search(), and reapplied when the view is rebuilt in
	 * onActivityCreated.
	 */
	String mCurFilter;

	private EditText mEditText;
	/**
	 * Starts with a null cursor; every row action reads the cursor it holds at the moment of the
	 * call.
	 */
	ManagerAdapter mAdapter;
    private RecordSettingDialog recordSettingDialog;
    private DetailDialog mDetailDialog;
	private SeniorDialog mSeniorDialog;
	/**
	 * The unregister in onDestroyView must pass this same instance, so the field is kept rather
	 * than a local.
	 */
	private NewRecordBrocastReceiver mBrocastReceiver;
	private CommonDialog mCommonDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);


		// The adapter is created empty and only gets its cursor at the end of this method, after
		// the listeners are attached.
		mAdapter = new ManagerAdapter(getActivity(), null);
		setListAdapter(mAdapter);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dealLongClick();
				return false;
			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tip shows once: the first click stores false, and later clicks do nothing
				// because the default of true applies only while the key is absent.
				if(PreferenceUtil.getInstance(getActivity()).getBoolean("pref_key_record_list_tips", true)){
					PreferenceUtil.getInstance(getActivity()).setPrefrence("pref_key_record_list_tips", false);
					showItemClickTip();
				}

			}
		});

		// Registered here, again each time the view is made, and unregistered in onDestroyView; both
		// calls go through getActivity(), so they must stay on the same activity.
		mBrocastReceiver = new NewRecordBrocastReceiver();
		IntentFilter intentFilter = new IntentFilter("com.mg.ringdroid.FRESH_LOCAL");
		getActivity().registerReceiver(mBrocastReceiver ,intentFilter);

		// Uses mCurFilter rather than null so a filter typed before the view was destroyed is
		// still applied.
		mAdapter.changeCursor(createCursor(mCurFilter));
	}

	public void showItemClickTip() {
		mCommonDialog = new CommonDialog(getActivity(), R.style.RecordSettingDialog, getString(R.string.common_dialog_tips), getString(R.string.common_dialog_content));
		mCommonDialog.show();
		mCommonDialog.hiddleCancelButton();
		// Both buttons do the same thing: dismiss and clear the field, so a later call builds a
		// fresh dialog.
		mCommonDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_continue:
					mCommonDialog.dismiss();
					mCommonDialog = null;
					break;
				case R.id.button_cancel:
					mCommonDialog.dismiss();
					mCommonDialog = null;
					break;
				}
			}
		});
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		getActivity().unregisterReceiver(mBrocastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.manager_layout, container, false);

		mEditText = (EditText) view.findViewById(R.id.search_edittext);
		// Every edit reruns the query, so each keystroke produces a new media-store cursor.
		mEditText.addTextChangedListener(new TextWatcher() {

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
				search(mEditText.getText().toString());
			}
		});

		return view;
	}


	public void search(String search) {
		// Empty text becomes null, which makes createCursor skip the title, artist and album
		// clauses.
		mCurFilter = !TextUtils.isEmpty(search) ? search : null;
		// changeCursor closes the previous cursor, so the activity stops managing it first.
		getActivity().stopManagingCursor(mAdapter.getCursor());
		mAdapter.changeCursor(createCursor(mCurFilter));
	}

	public void updateView() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rereads the search box so a refresh keeps the user's current filter; needs onCreateView to
	 * have set mEditText.
	 */
	public void freshData() {
		search(mEditText.getText().toString());
	}

	public void dealLongClick() {

		recordSettingDialog = new RecordSettingDialog(getActivity(), new RecordSettingDialog.MessageDeal() {

			@Override
			public void delete() {
				// Any exception from deleteDialog, such as a missing column, is caught and dropped
				// without a message.
				try {
					recordSettingDialog.dismiss();
					deleteDialog();
				} catch (Exception e) {
				}
			}

			@Override
			public void share() {
				recordSettingDialog.dismiss();
				// The DATA column holds the file path; it is checked on disk before sharing
				// because the media store row can outlive the file.
				String path = mAdapter.getCursor().getString(mAdapter.getCursor().getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

				if (!fileExists(path)) {
					showFileError();
				}else {

					Intent intent = new Intent(Intent.ACTION_SEND);
					// The file is sent as a file URI with a wildcard MIME type, plus a text extra,
					// through a chooser.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
					intent.setType("*/*");
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ring_share_tip));

					startActivity(Intent.createChooser(intent, getString(R.string.ring_share)));
				}
			}

			@Override
			public void detail() {
				recordSettingDialog.dismiss();
				String path = mAdapter.getCursor().getString(mAdapter.getCursor().getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				if (!fileExists(path)) {
					showFileError();
				}else {
					showDetailDialog(mAdapter.getCursor());
				}
			}

			@Override
			public void senior() {
				recordSettingDialog.dismiss();
				String path = mAdapter.getCursor().getString(mAdapter.getCursor().getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				if (!fileExists(path)) {
					showFileError();
				}else {
					showSeniorDialog();
				}
			}

			@Override
			public void editrecord() {
				recordSettingDialog.dismiss();
				String path = mAdapter.getCursor().getString(mAdapter.getCursor().getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				if (!fileExists(path)) {
					showFileError();
				}else {
					startRingdroidEditor();
				}
			}
		}, R.style.RecordSettingDialog);
		recordSettingDialog.show();
	}

	private void startRingdroidEditor() {

		Cursor c = mAdapter.getCursor();
		int dataIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		String filename = c.getString(dataIndex);
		try {
			// The file path is parsed as the intent's data URI, and the explicit class name sends
			// it to the editor activity; a failure to start is only logged.
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filename));
			intent.setClassName("com.mg.ringdroid", "com.mg.ringdroid.module.edit.RingdroidEditActivity");
			startActivity(intent);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't start editor");
		}
	}

	/**
	 * Position comes from SeniorDialog: 0 ringtone, 1 notification, 2 alarm, 3 all three defaults,
	 * 4 pick a contact. Exactly one flag is set true, e.g. position 1 stores IS_NOTIFICATION true
	 * and the other three false.
	 */
	public void setDefaultSetting(int position) {

		Cursor c = mAdapter.getCursor();

		Uri uri = getRingUri(c);

		if (uri != null) {
			ContentValues values = new ContentValues();

			values.put(MediaStore.Audio.Media.IS_RINGTONE, position == 0);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, position == 1);
			values.put(MediaStore.Audio.Media.IS_ALARM, position == 2);
			values.put(MediaStore.Audio.Media.IS_MUSIC, position == 3);

			if (position == 0) {
				getActivity().getContentResolver().update(uri, values, null, null);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
			} else if (position == 1) {
				getActivity().getContentResolver().update(uri, values, null, null);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);

			} else if (position == 2) {
				getActivity().getContentResolver().update(uri, values, null, null);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
			} else if (position == 3) {
				getActivity().getContentResolver().update(uri, values, null, null);
				// TYPE_ALL sets the ringtone default only, so the other two are set as well.
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALL, uri);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
			} else if (position == 4) {
				// Returns before the toast, so for this choice the flags are not updated and
				// feedback is left to the contact screen.
				chooseContactForRingtone(uri);
				return;
			}

			Toast.makeText(getActivity(), getString(R.string.ring_seting_success), Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(getActivity(), getString(R.string.ring_seting_error), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Always returns true; a failed start is only logged.
	 */
	private boolean chooseContactForRingtone(Uri uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, uri);
			intent.setClassName("com.mg.ringdroid", "com.mg.ringdroid.module.manager.ChooseContactActivity");
			startActivity(intent);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't open Choose Contact window");
		}
		return true;
	}

	/**
	 * Returns null when the cursor lacks the quoted URI column for the current mState, e.g. the
	 * cursor was built for internal storage and mState has since become true; callers treat null
	 * as failure.
	 */
	public Uri getRingUri(Cursor c){
		Uri uri = null;
		int columnIndex = -1;
		
		if (MainActivity.mState) {
			columnIndex = c.getColumnIndex("\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"");
		} else {
			columnIndex = c.getColumnIndex("\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"");
		}
		if(columnIndex != -1){
			String valueOfIndex = c.getString(columnIndex);
			valueOfIndex += "/" + c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			uri = Uri.parse(valueOfIndex);
		}
		return uri;
	}

	/**
	 * Callers show showFileError() on false.
	 */
	public boolean fileExists(String path){

		// Checks only that the path exists on disk, not the media store; a null path would make
		// the File constructor throw.
		File file = new File(path);

		return file.exists();
	}

	
	public void deleteDialog() {

        Cursor c = mAdapter.getCursor();
        // The title is inserted into the confirmation text through String.format.
        String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        
         final String message = String.format(getActivity().getResources().getString(R.string.confirm_delete_ringdroid), name);

         // Dialog title depends on the kind of audio
         CharSequence title;
       
         // The first set flag wins in the order ringtone, alarm, notification, music; a row marked
         // both alarm and music gets the alarm title.
         if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0){
        	 title = getResources().getText(R.string.delete_ringtone);
         }else if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0){
        	 title = getResources().getText(R.string.delete_alarm);
         }else if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0){
        	 title = getResources().getText(R.string.delete_notification);
        }else if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0){
        	 title = getResources().getText(R.string.delete_music);
        }else {
        	 title = getResources().getText(R.string.delete_audio);
		}

         new AlertDialog.Builder(getActivity())
             .setTitle(title)
             .setMessage(message)
             .setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton){
                         // Deletion runs only on confirm; the cancel button and a back press just
                         // close the dialog.
                         onDelete();
                     } })
             .setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                         /* nothing */
                     } })
             .setCancelable(true)
             .show();
     }

     private void onDelete(){
    	 
    	 // Reads the same cursor row the dialog was built from, so the cursor must not move
    	 // between confirming and this call.
    	 Cursor c = mAdapter.getCursor();
    	 int dataIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    	 String filename = c.getString(dataIndex);
    	 
    	 Uri uri = getRingUri(c);
    	 
    	 // Without a URI nothing is deleted, neither file nor row, and a failure alert is shown
    	 // instead.
    	 if(uri == null){
    		 showFinalAlert(getResources().getText(R.string.delete_failed));
    	 }else {
    		 // Delete the file, then its media store entry
  			if(new File(filename).exists()){
  				// The result of File.delete is not checked, so the media store row is removed even
  				// if the file stays.
  				new File(filename).delete();
  			}
  	
  			getActivity().getContentResolver().delete(uri, null, null);
		}
     }

     private void showFinalAlert(CharSequence message) {
         // Not cancelable, so the user has to press OK to close it.
         new AlertDialog.Builder(getActivity())
             .setTitle(getResources().getText(R.string.alert_title_failure))
             .setMessage(message)
             .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                 }
             })
             .setCancelable(false)
             .show();
     }

     public void showFileError(){
    	 Toast.makeText(getActivity(), getString(R.string.record_file_isdelete), Toast.LENGTH_SHORT).show();
     }
     
     public void showSeniorDialog(){
    	 mSeniorDialog = new SeniorDialog(getActivity(), new SeniorDialog.RingSetting() {
			
			@Override
			public void setting(int position) {
				// The dialog is closed before the setting is applied, so it is gone before any
				// toast or contact screen appears.
				mSeniorDialog.dismiss();
				setDefaultSetting(position);
			}
		}, R.style.RecordSettingDialog);
    	 
    	 mSeniorDialog.setCanceledOnTouchOutside(true);
    	 mSeniorDialog.show();
     }

	/**
	 * The base clause "_DATA LIKE '%'" matches any non-null path, so there is always one argument.
	 * With filter "rock" the clause becomes "((_DATA LIKE ?) AND ((TITLE LIKE ?) OR (ARTIST LIKE
	 * ?) OR (ALBUM LIKE ?)))" with arguments "%", "%rock%", "%rock%", "%rock%".
	 */
	Cursor createCursor(String filter) {

		ArrayList<String> keywords = new ArrayList<String>();
		String where = "(_DATA LIKE ?)";
		keywords.add("%");

		if (filter != null && filter.length() > 0) {
			// The filter is bound as an argument rather than spliced into SQL, but any % or _ the
			// user types still acts as a LIKE wildcard.
			String f = "%" + filter + "%";
			where = "(" + where
					+ " AND ((TITLE LIKE ?)";
			keywords.add(f);
			where += " OR (ARTIST LIKE ?)";
			keywords.add(f);
			where += " OR (ALBUM LIKE ?)))";
			keywords.add(f);
		}

		String[] keywordsArray = keywords.toArray(new String[keywords.size()]);
		Cursor c = getAudioCursor(where, keywordsArray);
		// The activity manages the new cursor, which is why search() stops managing the old one
		// before changeCursor closes it.
		getActivity().startManagingCursor(c);
		return c;
	}

	private Cursor getAudioCursor(String filterString,
			String[] keywordsArray) {

		// One stored preference value sorts by TITLE; any other value, including the default,
		// sorts newest first by DATE_ADDED. mState then picks the storage, giving four query
		// branches.
		String recordType = PreferenceUtil.getInstance(getActivity()).getString("pref_key_record_type", "\u65e5\u671f");
		
		if (recordType.equals("\u540d\u79f0")) {
			if(MainActivity.mState){
				return getActivity().getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS,
						filterString, keywordsArray,
						MediaStore.Audio.Media.TITLE);
			}else {
				return getActivity().getContentResolver().query(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS,
						filterString, keywordsArray,
						MediaStore.Audio.Media.TITLE);
			}
		}else {
			if(MainActivity.mState){
				return getActivity().getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS,
						filterString, keywordsArray,
						MediaStore.Audio.Media.DATE_ADDED + "  desc ");
			}else {
				return getActivity().getContentResolver().query(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS,
						filterString, keywordsArray,
						MediaStore.Audio.Media.DATE_ADDED + "  desc ");
			}
		}
		
	}
	
	public void showDetailDialog(Cursor cursor){
		// The dialog gets the live adapter cursor, positioned at the current row, not a copy of
		// its values.
		mDetailDialog = new DetailDialog(getActivity(), R.style.RecordSettingDialog, cursor);
		mDetailDialog.setCanceledOnTouchOutside(true);
		mDetailDialog.show();
	}
	
	/**
	 * Refreshes the list through freshData when the FRESH_LOCAL broadcast arrives, keeping the
	 * current search text.
	 */
	private class NewRecordBrocastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mg.ringdroid.FRESH_LOCAL".equals(action)) {
				 freshData();
			}
		}
	} 
}
