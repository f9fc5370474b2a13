/*
 * Lists audio records from the MediaStore in a searchable ListFragment and offers long-press
 * actions on them: share, details, edit, delete, and setting a record as a ringtone, notification
 * or alarm. A CursorLoader with id 0 supplies the list, and each search edit, ad switch or
 * FRESH_LOCAL broadcast restarts that loader. The restart rebuilds the query from mCurFilter and
 * the sort preference. The long-press actions read the row at the adapter cursor's current
 * position and work from its file path. The MediaStore base URI is carried in each row as a
 * constant column and joined with _id to address the record.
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
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.mg.ringdroid.R;
import com.mg.ringdroid.adapter.ManagerAdapter;
import com.mg.ringdroid.dialog.DetailDialog;
import com.mg.ringdroid.dialog.RecordSettingDialog;
import com.mg.ringdroid.dialog.SeniorDialog;
import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.utils.PreferenceUtil;
import com.mg.ringdroid.utils.Utils;
import com.mg.ringdroid.view.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class ManagerFrament extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private EditText mEditText;
	ManagerAdapter mAdapter;
	/**
	 * Projection for the internal volume. The last entry is a quoted string literal, not a column,
	 * so every row returns the internal content URI as a constant value that getUriIndex and
	 * getRingUri later read back.
	 */
	private static final String[] INTERNAL_COLUMNS = new String[] {
			MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DURATION,
			"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString()
					+ "\"", };

	/**
	 * Same shape as INTERNAL_COLUMNS, but the constant last column holds the external content URI,
	 * so rows from either volume can be turned into a record URI the same way.
	 */
	private static final String[] EXTERNAL_COLUMNS = new String[] {
			MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DURATION,
			"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()
					+ "\"", };
	private CommonDialog mCommonDialog;
	private RecordSettingDialog recordSettingDialog;
	private NewRecordBrocastReceiver mBrocastReceiver;
	private SeniorDialog mSeniorDialog;
	private DetailDialog mDetailDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The ad header is created only when the network is available, and it is added before
		// setListAdapter because older ListView versions reject headers added after an adapter is
		// set.
		if (Utils.isNetWorkAvaiable(getActivity())) {
			initAd();
			getListView().addHeaderView(adView);
		}
		// The adapter starts with no cursor; onLoadFinished supplies one once the loader has
		// queried.
		mAdapter = new ManagerAdapter(getActivity(), null);
		this.setListAdapter(mAdapter);
		this.getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						dealLongClick();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// The flag is cleared before the tip is shown, so the tip appears on the first tap
				// only and never again while the preference stays false.
				if (PreferenceUtil.getInstance(getActivity()).getBoolean(
						"pref_key_record_list_tips", true)) {
					PreferenceUtil.getInstance(getActivity()).setPrefrence(
							"pref_key_record_list_tips", false);
					showItemClickTip();
				}

			}
		});
		mBrocastReceiver = new NewRecordBrocastReceiver();
		IntentFilter intentFilter = new IntentFilter("com.mg.ringdroid.FRESH_LOCAL");
		// This runs again each time the tab shows the list; for one receiver at a time,
		// this registration is paired with unregisterReceiver in onDestroyView. Both must stay, or the
		// receiver leaks or the unregister call fails.
		getActivity().registerReceiver(mBrocastReceiver, intentFilter);
		// Loader id 0 is the only loader here; search and freshData restart this same id so the
		// query is rebuilt with the current filter and sort.
		getLoaderManager().initLoader(0, null, this);

	}

	public void showItemClickTip() {
		mCommonDialog = new CommonDialog(getActivity(),
				R.style.RecordSettingDialog,
				getString(R.string.common_dialog_tips),
				getString(R.string.common_dialog_content));
		mCommonDialog.show();
		mCommonDialog.hiddleCancelButton();
		mCommonDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both buttons only dismiss the dialog and drop the reference, so the cancel and
				// continue choices behave the same.
				switch (view.getId()) {
				case R.id.button_cancel:
					mCommonDialog.dismiss();
					mCommonDialog = null;
					break;
				case R.id.button_continue:
					mCommonDialog.dismiss();
					mCommonDialog = null;
					break;
				}

			}
		});
	}

	/**
	 * Set true when the ad view is built and cleared on the first failure, so the header is
	 * removed from the list at most once.
	 */
	private boolean mAdState;
	AdView adView;

	public void initAd() {

		mAdState = true;
		String adPlaceId = "YOUR_AD_PLACE_ID";
		adView = new AdView(getActivity(), adPlaceId);
		adView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
				// An ad switch reloads the list from the MediaStore and also redraws the current
				// rows.
				freshData();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
			}

			@Override
			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			}

			@Override
			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
				if (mAdState) {
					mAdState = false;
					getListView().removeHeaderView(adView);
				}
			}

			@Override
			public void onAdClick(JSONObject info) {
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver registered in onActivityCreated, which ties the receiver's
		// lifetime to the fragment's view.
		getActivity().unregisterReceiver(mBrocastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.manager_layout, container, false);
		mEditText = (EditText) view.findViewById(R.id.search_edittext);
		// Every finished text change triggers search, so each keystroke restarts the loader with
		// the new filter.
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
		// An empty box becomes null, which makes onCreateLoader drop the title/artist/album clause
		// and list every record.
		String curFilter = TextUtils.isEmpty(search) ? null : search;
		mCurFilter = curFilter;
		getLoaderManager().restartLoader(0, null, this);
	}

	public void updateView() {
		mAdapter.notifyDataSetChanged();
	}

	public void freshData() {
		getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * Holds the raw search text until onCreateLoader, which overwrites it with the %-wrapped
	 * pattern; wrapping it again on a later restart only adds more % signs, and the pattern still
	 * matches the same rows.
	 */
	String mCurFilter;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// The base clause with the argument "%" matches every row whose _data path is not null, so
		// it works as an always-true filter that the search clause can be ANDed onto.
		String where = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
		ArrayList<String> args = new ArrayList<String>();
		args.add("%");
		if ((mCurFilter != null) && (mCurFilter.length() > 0)) {
			// The filter becomes a contains-pattern. For example "rock" gives args ["%", "%rock%",
			// "%rock%", "%rock%"], one per placeholder, matching rock anywhere in title, artist or
			// album.
			mCurFilter = "%" + mCurFilter + "%";
			StringBuilder sb = new StringBuilder()
					.append("(")
					.append(where)
					.append(" AND ((")
					.append(MediaStore.Audio.Media.TITLE)
					.append(" LIKE ?)")
					.append(" OR (")
					.append(MediaStore.Audio.Media.ARTIST)
					.append(" LIKE ?)")
					.append(" OR (")
					.append(MediaStore.Audio.Media.ALBUM)
					.append(" LIKE ?)")
					.append(")")
					.append(")");

			where = sb.toString();
			args.add(mCurFilter);
			args.add(mCurFilter);
			args.add(mCurFilter);
		}

		String argArray[] = args.toArray(new String[args.size()]);
		String order;
		// The sort choice comes from the record-type preference: the value in the first branch
		// sorts by title, and any other value, including the default, sorts by date added, newest
		// first.
		String orderfilename = PreferenceUtil.getInstance(getActivity())
				.getString("pref_key_record_type", "日期");
		if (orderfilename.equals("名称")) {
			// MainActivity.mState picks the volume: true queries external storage with
			// EXTERNAL_COLUMNS, false queries internal storage with INTERNAL_COLUMNS.
			if (MainActivity.mState) {
				return new CursorLoader(getActivity(),
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						EXTERNAL_COLUMNS, where, argArray, MediaStore.MediaColumns.TITLE);
			} else {
				return new CursorLoader(getActivity(),
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
						INTERNAL_COLUMNS, where, argArray, MediaStore.MediaColumns.TITLE);
			}
		} else {
			// 日期
			order = MediaStore.Audio.Media.DATE_ADDED + "  desc ";
			if (MainActivity.mState) {
				return new CursorLoader(getActivity(),
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						EXTERNAL_COLUMNS, where, argArray, order);
			} else {
				return new CursorLoader(getActivity(),
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
						INTERNAL_COLUMNS, where, argArray, order);
			}

		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		// swapCursor does not close the old cursor; the loader owns the cursors it delivers and
		// closes them itself.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// Drops the adapter's reference before the loader closes the cursor, so the list never
		// reads a closed cursor.
		mAdapter.swapCursor(null);
	}

	public void dealLongClick() {
		// Each callback dismisses the menu first and reads the row the adapter's cursor currently
		// points to. Share, details, edit and advanced all check that the file on disk still
		// exists and show a toast instead if it does not.
		recordSettingDialog = new RecordSettingDialog(getActivity(),
				new RecordSettingDialog.MessageDeal() {

					@Override
					public void share() {
						recordSettingDialog.dismiss();
						Cursor c = mAdapter.getCursor();
						int titleIdx = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
						String selname = c.getString(titleIdx);
						if (!fileExists(selname)) {
							showFileError();
						} else {
							Intent share = new Intent(Intent.ACTION_SEND);
							Uri uri = Uri.fromFile(new File(selname));
							share.putExtra(Intent.EXTRA_STREAM, uri);
							share.setType("*/*");
							share.putExtra(Intent.EXTRA_TEXT,
									getString(R.string.ring_share_tip));
							startActivity(Intent.createChooser(share,
									getString(R.string.ring_share)));
						}
					}

					@Override
					public void detail() {
						recordSettingDialog.dismiss();
						int titleIdx = mAdapter.getCursor().getColumnIndexOrThrow(
								"_data");
						String selname = mAdapter.getCursor().getString(titleIdx);
						if (!fileExists(selname)) {
							showFileError();
						} else {
							showDetailDialog(mAdapter.getCursor());
						}
					}

					@Override
					public void editrecord() {
						recordSettingDialog.dismiss();
						int titleIdx = mAdapter.getCursor().getColumnIndexOrThrow(
								"_data");
						String selname = mAdapter.getCursor().getString(titleIdx);
						if (!fileExists(selname)) {
							showFileError();
						} else {
							startRingdroidEditor();
						}
					}

					@Override
					public void delete() {
						// Any exception thrown while dismissing or building the delete dialog is
						// caught and ignored, so the delete action simply does nothing in that
						// case.
						try {
							recordSettingDialog.dismiss();
							deleteDialog();
						} catch (Exception e) {

						}

					}

					@Override
					public void senior() {
						recordSettingDialog.dismiss();
						int titleIdx = mAdapter.getCursor().getColumnIndexOrThrow(
								"_data");
						String selname = mAdapter.getCursor().getString(titleIdx);
						if (!fileExists(selname)) {
							showFileError();
						} else {
							showSeniorDialog();
						}
					}
				}, R.style.RecordSettingDialog);

		recordSettingDialog.show();
	}

	private void startRingdroidEditor() {
		Cursor c = mAdapter.getCursor();
		int dataIndex = c
				.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DATA);
		String filename = c.getString(dataIndex);
		try {
			// The stored filesystem path is parsed as the intent data URI, and the explicit class
			// name sends it only to the editor activity. A failure to start it is logged, not
			// shown.
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filename));
			intent.putExtra("was_get_content_intent", false);
			intent.setClassName("com.mg.ringdroid",
					"com.mg.ringdroid.module.edit.RingdroidEditActivity");
			startActivity(intent);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't start editor");
		}

	}

	/**
	 * type selects the target: 0 ringtone, 1 notification, 2 alarm, 3 all three defaults, 4 a
	 * contact. For example, type 1 writes IS_NOTIFICATION=true and the other three flags false,
	 * then sets the notification default. Types 0 to 3 show the success toast after the update; a
	 * null URI shows the error toast.
	 */
	public void setDefaultSetting(int type) {
		Cursor c = mAdapter.getCursor();

		Uri uri = getRingUri(c);

		if (uri != null) {

			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.IS_RINGTONE, type == 0);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == 1);
			values.put(MediaStore.Audio.Media.IS_ALARM, type == 2);
			values.put(MediaStore.Audio.Media.IS_MUSIC, type == 3);

			if (type == 0) {
				getActivity().getContentResolver().update(uri, values, null,
						null);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
						RingtoneManager.TYPE_RINGTONE, uri);

			} else if (type == 1) {
				getActivity().getContentResolver().update(uri, values, null,
						null);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
						RingtoneManager.TYPE_NOTIFICATION, uri);

			} else if (type == 2) {
				getActivity().getContentResolver().update(uri, values, null,
						null);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
						RingtoneManager.TYPE_ALARM, uri);

			} else if (type == 3) {
				getActivity().getContentResolver().update(uri, values, null,
						null);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
						RingtoneManager.TYPE_ALL, uri);
				// TYPE_ALL sets the ringtone default only, so the other two are set as well.
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
						RingtoneManager.TYPE_NOTIFICATION, uri);
				RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
						RingtoneManager.TYPE_ALARM, uri);
			} else if (type == 4) {
				// Type 4 only opens the contact picker with the record URI and returns before the
				// success toast; the ContentValues built above are not written in this case.
				chooseContactForRingtone(uri);
				return;
			}

			Toast.makeText(getActivity(),
					getString(R.string.ring_seting_success), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.ring_seting_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Always returns true whether or not the activity started; failures are only logged.
	 */
	private boolean chooseContactForRingtone(Uri uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, uri);
			intent.setClassName("com.mg.ringdroid",
					"com.mg.ringdroid.module.manager.ChooseContactActivity");
			startActivity(intent);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't open Choose Contact window");
		}
		return true;
	}

	/**
	 * Finds the column holding the content URI, with or without quotes.
	 */
	private int getUriIndex(Cursor c) {
		// Both content URIs are tried because the row may come from either volume, and only the
		// one in the projection matches a column.
		for (String columnName : Arrays.asList(new String[] {
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(), })) {

			int index = c.getColumnIndex(columnName);

			if (index >= 0) {
				return index;
			}

			index = c.getColumnIndex("\"" + columnName + "\"");
			if (index >= 0) {
				return index;
			}
		}
		return -1;
	}

	public Uri getRingUri(Cursor cursor) {
		Uri uri = null;
		int uriIndex = getUriIndex(cursor);

		if (uriIndex != -1) {
			String uriString;
			uriString = cursor.getString(uriIndex) + "/"
					+ cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

			uri = Uri.parse(uriString);
		}
		return uri;
	}

	/**
	 * Returns true if the file still exists.
	 */
	public boolean fileExists(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}

	/**
	 * Display a dialog that confirms that the audio file should be deleted
	 */
	public void deleteDialog() {

		Cursor c = mAdapter.getCursor();
		// The record title is formatted into the confirmation message, and the dialog title is
		// picked from the first set flag in the order ringtone, alarm, notification, music. A row
		// flagged as both alarm and music gets the alarm title.
		final String title = c.getString(c.getColumnIndexOrThrow("title"));
		String message = String.format(getActivity().getResources().getString(
				R.string.confirm_delete_ringdroid), title);

		CharSequence dialogTitle;
		int idx = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
		if (c.getInt(idx) != 0) {
			dialogTitle = getResources().getText(R.string.delete_ringtone);
		} else if (c.getInt(idx = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM))
				!= 0) {
			dialogTitle = getResources().getText(R.string.delete_alarm);
		} else if (c.getInt(idx = c
				.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
			dialogTitle = getResources().getText(R.string.delete_notification);
		} else if (c.getInt(idx = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC))
				!= 0) {
			dialogTitle = getResources().getText(R.string.delete_music);
		} else {// 没有分类的类型
			dialogTitle = getResources().getText(R.string.delete_audio);
		}

		new AlertDialog.Builder(getActivity())
				.setTitle(dialogTitle)
				.setMessage(message)
				.setPositiveButton(R.string.delete_ok_button,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
								// Only the positive button deletes; the negative button and
								// back-press cancellation just close the dialog.
								onDelete();
							}
						})
				.setNegativeButton(R.string.delete_cancel_button,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
							}
						}).setCancelable(true).show();

	}

	/**
	 * Delete the current ringtone
	 */
	private void onDelete() {
		Cursor c = mAdapter.getCursor();
		int dataIndex = c
				.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DATA);
		String filename = c.getString(dataIndex);

		// Without a record URI nothing is deleted, neither the file nor the row.
		Uri uri = getRingUri(c);

		if (uri == null) {
			// No content URI for this record - show an error message to the
			// user and don't delete the file
			showFinalAlert(getResources().getText(R.string.delete_failed));
		} else {
			// Delete the file, then the database record
			boolean fileExists = new File(filename).exists();
			if (fileExists) {
				// A file that is already gone is skipped, and the MediaStore row is still deleted
				// below.
				new File(filename).delete();
			}
			// Deleting the row changes the MediaStore data that the loader's cursor reads, so the
			// list updates without an explicit restart.
			getActivity().getContentResolver().delete(uri, null, null);
		}
	}

	private void showFinalAlert(CharSequence message) {
		// The alert cannot be cancelled; it closes only through its OK button.
		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getText(R.string.alert_title_failure))
				.setMessage(message)
				.setPositiveButton(R.string.alert_ok_button,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
							}
						}).setCancelable(false).show();
	}

	public void showFileError() {
		Toast.makeText(getActivity(), getString(R.string.record_file_isdelete),
				Toast.LENGTH_SHORT).show();
	}

	public void showSeniorDialog() {
		// The type chosen in the advanced dialog is passed straight to setDefaultSetting, whose
		// numbering is documented there.
		mSeniorDialog = new SeniorDialog(getActivity(), new SeniorDialog.RingSetting() {
			@Override
			public void setting(int type) {
				mSeniorDialog.dismiss();
				setDefaultSetting(type);
			}
		}, R.style.RecordSettingDialog);
		mSeniorDialog.setCanceledOnTouchOutside(true);
		mSeniorDialog.show();
	}

	public void showDetailDialog(Cursor cursor) {

		// The adapter's live cursor is passed as is, so the dialog reads whatever row that cursor
		// points to.
		mDetailDialog = new DetailDialog(getActivity(),
				R.style.RecordSettingDialog, cursor);
		mDetailDialog.setCanceledOnTouchOutside(true);
		mDetailDialog.show();
	}

	private class NewRecordBrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked again even though the filter admits only FRESH_LOCAL; any
			// other action is ignored. A match reloads the list through the same loader restart
			// that search uses.
			if ("com.mg.ringdroid.FRESH_LOCAL".equals(action)) {
				freshData();
			}
		}
	}
}
