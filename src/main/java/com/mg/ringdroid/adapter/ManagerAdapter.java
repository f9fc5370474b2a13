/*
 * Lists audio files from a MediaStore cursor. Each row shows title, album, artist, duration, a
 * type icon and a play button that expands inline playback controls. bindView fills a HoldView
 * cached by newView and stores the file path in the play button's tag; a click calls playMusic,
 * which stops or replaces the current playback and starts a new PlayRecordutil bound to that row's
 * views. mPlayRecordutil, mLastPath and mPlayState are shared by all rows: the active player, the
 * path it plays and whether it is playing. bindView reads them so the playing file's row keeps the
 * controls.
 */
package com.mg.ringdroid.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.ringdroid.R;
import com.mg.ringdroid.utils.Utils;
import com.mg.ringdroid.view.PlayRecordutil;
import com.mg.ringdroid.view.PlayRecordutil.UpdateState;

import java.io.File;

/**
 * 
 * 文件名称 : ManagerAdapter.java
 *
 * 功能描述 :管理铃声列表adapter
 *
 */
public class ManagerAdapter extends CursorAdapter{
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * The single active player; playMusic replaces it on each new play.
	 */
	private PlayRecordutil mPlayRecordutil;
	/**
	 * Updated through the player's UpdateState callback set in playMusic.
	 */
	private boolean mPlayState;
	private String mLastPath;
	
	public ManagerAdapter(Context context,Cursor c) {
		super(context, c);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final HoldView holdView =(HoldView)view.getTag();
		String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
		// MediaStore stores UNKNOWN_STRING for a missing tag; it is swapped for a localized label.
		if (MediaStore.UNKNOWN_STRING.equals(album)) {
			album = mContext.getString(R.string.adapter_unkonw_album);
		}
		holdView.dateTextView.setText(album);
		String classify = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
		if (MediaStore.UNKNOWN_STRING.equals(classify)) {
			classify = mContext.getString(R.string.adapter_unkonw_artist);
		}
		holdView.classifyTextView.setText(classify);
		String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		holdView.nameTextView.setText(name);
		// DURATION is in milliseconds and integer division drops the remainder, e.g. 125900 gives
		// 125 seconds before formatting.
		int length = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))/1000;
		holdView.lengthTextView.setText(Utils.callTimeFormat(length));
		// Checked in the order ringtone, alarm, notification, music, so a file flagged as both
		// ringtone and alarm gets the ringtone icon; a file with no flag still gets the music
		// icon.
		int istone=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
		if (istone!=0) {
			holdView.iconImageView.setImageResource(R.drawable.type_ringtone);
		}else {
			int isalarm=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));
			if (isalarm!=0) {
				holdView.iconImageView.setImageResource(R.drawable.type_alarm);
			}else {
				int isnoti=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));
				if (isnoti!=0) {
					holdView.iconImageView.setImageResource(R.drawable.type_notification);
				}else {
					int ismusic=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
					if (ismusic!=0) {
						holdView.iconImageView.setImageResource(R.drawable.type_music);
					}else {
						holdView.iconImageView.setImageResource(R.drawable.type_music);
					}
				}
			}
		}
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		// Kept in the tag so the click handler reads the path of the row now bound to this view
		// rather than one from an earlier bind.
		holdView.playImageView.setTag(path);
		// Rows are recycled while scrolling, so the controls are reset on every bind: only the row
		// whose path matches the playing file stays expanded with the stop icon, and all others
		// collapse.
		if (mPlayState && path !=null && path.equals(mLastPath)) {
			holdView.playLayout.setVisibility(View.VISIBLE);
			holdView.playImageView.setImageResource(R.drawable.stop_n);
		}else{
			holdView.playLayout.setVisibility(View.GONE);
			holdView.playImageView.setImageResource(R.drawable.play_record_button);
		}
		holdView.playImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String path=holdView.playImageView.getTag().toString();
				playMusic(holdView,path);
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		HoldView holdView= new HoldView();
		View convertView=mLayoutInflater.inflate(R.layout.recordlist_item, null);
		holdView.nameTextView = (TextView)convertView.findViewById(R.id.recordlist_item_name);
		holdView.dateTextView = (TextView)convertView.findViewById(R.id.recordlist_item_date);
		holdView.lengthTextView = (TextView)convertView.findViewById(R.id.recordlist_item_length);
		holdView.classifyTextView = (TextView)convertView.findViewById(R.id.recordlist_item_classify);
		holdView.iconImageView = (ImageView)convertView.findViewById(R.id.recordlist_item_icon);
		holdView.playImageView = (ImageView)convertView.findViewById(R.id.recordlist_play);
		holdView.progressTextView =(TextView)convertView.findViewById(R.id.recordlist_play_starttime);
		holdView.totalTextView =(TextView)convertView.findViewById(R.id.recordlist_play_endtime);
		holdView.seekBar =(SeekBar)convertView.findViewById(R.id.seekbar);
		holdView.playLayout=(RelativeLayout)convertView.findViewById(R.id.recordlist_play_layout);
		convertView.setTag(holdView);
		return convertView;
	}
	
	public void playMusic(final HoldView holdView,String path){
		// Tapping the playing row again stops it and returns; tapping another row stops the
		// current player before the new one starts.
		if (mPlayRecordutil!=null) {
			boolean playState=mPlayRecordutil.getPlayState();
			if (playState) {
				if (mLastPath !=null && mLastPath.equals(path)) {
					mPlayRecordutil.stop();
					return;
				}else{
					mPlayRecordutil.stop();
				}
			}
		}
		mLastPath=path;
		File file = new File(mLastPath);
		// Shows a short message that the recording file was not found and starts nothing.
		if (!file.exists()) {
			Toast.makeText(mContext, "未发现录音文件，请确保录音文件没有被删除！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each play builds a new PlayRecordutil tied to this row's time labels, seek bar, button
		// and layout; its callback keeps mPlayState current so later binds draw the right state.
		mPlayRecordutil=new PlayRecordutil(mContext, holdView.totalTextView, holdView.progressTextView, holdView.seekBar, holdView.playImageView, holdView.playLayout,
				new UpdateState() {
					
					@Override
					public void update(boolean state) {
						mPlayState=state;
					}
				});
		mPlayRecordutil.startMediaplay(Uri.parse(path), true);
	}
	public class HoldView{
		TextView nameTextView;
		TextView dateTextView;
		TextView lengthTextView;
		TextView classifyTextView;
		TextView flagTextView;
		ImageView iconImageView;
		ImageView playImageView;
		TextView progressTextView;
		TextView totalTextView;
		SeekBar seekBar;
		RelativeLayout playLayout;
	}

}
