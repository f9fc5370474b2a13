package com.mg.ringdroid.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import com.mg.ringdroid.R;
import com.mg.ringdroid.utils.Utils;
import com.mg.ringdroid.vo.RecordVO;

import java.io.File;

public class RecorderService extends Service {

	private MediaRecorder mRecorder = null;
	// 0 = stopped, 1 = recording, 2 = playing; the timer thread reads it too
	private volatile int mRecorderState;
	
	private Intent mUpdateUiIntent = new Intent("com.mg.ringdroid.update_animation");
	
	private Intent mRecordInfoIntent = new Intent("com.mg.ringdroid.record_info");
	
	
	private long mStartTime;
	private long mEndTime;
	
	private RecordVO mRecordVO;
	
	private String mLocalRecordStr;
	
	private Uri mNewUri;

	private RecordBroadcastReceiver mRecordBroadcastReceiver;

	private IntentFilter mIntentFilter;
	
	private String mRecordName ; 
	
	private synchronized void stopRecording() {
		mRecorderState = 0 ;
	    if (mRecorder!=null) {
	        try {
		        mRecorder.stop();
		        mRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
				// stop throws when nothing was recorded: the file is not valid, so it is not saved
				mRecorder.release();
				mSourceFile.delete();
				mRecordVO = null;
			}
	        mRecorder=null;
	        if(mRecordVO!=null){
	        	mEndTime = System.currentTimeMillis();
	        	mRecordVO.setRecordDate(mEndTime);
	        	mRecordVO.setCallTime((int) (mEndTime - mStartTime)/1000);
	        	ContentValues values = new ContentValues();
	        	
	        	String mimeType = "audio/amr";
	        	String artist =getString(R.string.app_name);
	        	File file = new File(mRecordVO.getRecordPath());
				values.put( MediaStore.MediaColumns.DATA, mRecordVO.getRecordPath());
				values.put(MediaStore.MediaColumns.TITLE, mRecordVO.getRecordName());
				values.put(MediaStore.MediaColumns.SIZE, file.length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
				values.put(MediaStore.Audio.Media.ARTIST, artist);
				values.put(MediaStore.Audio.Media.DURATION, mEndTime-mStartTime);
				values.put(MediaStore.Audio.Media.IS_MUSIC, true);
	        	
	        	Uri base = MediaStore.Audio.Media.getContentUriForPath(mRecordVO.getRecordPath());
				mNewUri = getContentResolver().insert(base, values);
	        	updateRecord();
	        }
	        
	        
	    }
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mRecordBroadcastReceiver = new RecordBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.mg.ringdroid.start_recording");
		mIntentFilter.addAction("com.mg.ringdroid.stop_recording");
		mIntentFilter.addAction("com.mg.ringdroid.play_music");
		mIntentFilter.addAction("com.mg.ringdroid.delete_recording");
		mIntentFilter.addAction("com.mg.ringdroid.giveup");
		registerReceiver(mRecordBroadcastReceiver, mIntentFilter);
		
		mLocalRecordStr = getString(R.string.main_record);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRecordBroadcastReceiver);
		stopRecording();
		stopPlayback();
	}
	
	@Override
	public void onLowMemory() {
		stopRecording() ;
		super.onLowMemory();
	}
	
	private class RecordBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.mg.ringdroid.start_recording")){
				startRecorder(getApplicationContext());
			}else if(action.equals("com.mg.ringdroid.stop_recording")){
				stop() ;
			}else if(action.equals("com.mg.ringdroid.play_music")){
				startPlayback() ;
			}else if(action.equals("com.mg.ringdroid.delete_recording")){
				if(mRecordVO!=null&&mNewUri!=null){
	        		getContentResolver().delete(mNewUri, null, null);
				}
			}
			
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void startRecorder(Context context){
		if(mRecorderState == 1){
			return;
		}
		
		String suffix = ".amr";
		
		mRecordName = "record"+Utils.formatCurTime();
		String outPath = "/" +mRecordName + suffix;
		
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mSourceFile = new File(Utils.getRecordFileDirectory(getApplicationContext()),
				outPath);
		mRecorder.setOutputFile(mSourceFile.getPath());
		mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			public void onError(MediaRecorder mr, int what, int extra) {
				stopRecording() ;
			}
		});

		try {
			mRecorder.prepare();
			mRecorderState = 1 ;
			mRecorder.start();
			new TimerThread().start();
			mStartTime = System.currentTimeMillis();
			mRecordVO = new RecordVO();
			mRecordVO.setCallType(3);
			mRecordVO.setContactNum(mLocalRecordStr);
			mRecordVO.setContactName(mRecordName);
			mRecordVO.setRecordName(mRecordName);
			mRecordVO.setRecordPath(mSourceFile.getPath());
		
		}catch (IllegalStateException e) {
			e.printStackTrace();
			mRecorderState = 0;
			stopRecording() ;
		}catch ( Exception e) {
			e.printStackTrace();
			mRecorderState = 0;
			stopRecording() ;
		}
	}
	
	public void updateRecord(){
		mRecordInfoIntent.putExtra("record", mRecordVO);
		sendBroadcast(mRecordInfoIntent);
	}
	
	
	class TimerThread extends Thread{

		@Override
		public void run() {
			while(mRecorderState == 1
					||mRecorderState == 2){
				try {
					updateUi(false);
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private File mSourceFile ;
	
	public synchronized void updateUi( boolean updateState) {
		mUpdateUiIntent.putExtra("state", mRecorderState);
		mUpdateUiIntent.putExtra("update_state", updateState);
		if(mRecorderState == 1){
			mUpdateUiIntent.putExtra("recorder_progress", progress());
		}else if(mRecorderState == 0 ){
			int cur =  (int) (mEndTime - mStartTime)/1000;
			mUpdateUiIntent.putExtra("recorder_progress", cur);
		}else if(mRecorderState == 2){
			try{
				if(mPlayer != null && mPlayer.isPlaying()){
					mUpdateUiIntent.putExtra("recorder_progress", mPlayer.getCurrentPosition()/1000);
				}
			}catch (Exception e) {
			}
			mUpdateUiIntent.putExtra("length", mPlayLength/1000);
		}
		int amp = 0;
		if(mRecorder!=null){
			amp = mRecorder.getMaxAmplitude();
		}
		
		mUpdateUiIntent.putExtra("max_amplitude", amp);
		mUpdateUiIntent.putExtra("name", mRecordName);
		sendBroadcast(mUpdateUiIntent);
	}
	
	public int progress() {
		return (mRecorderState == 1 || mRecorderState == 2) ? (int) ((System
				.currentTimeMillis() - mStartTime) / 1000)
				: 0;
	}
	
	private MediaPlayer mPlayer = null;
	
	private int mPlayLength = 0;
	
	public void startPlayback() {
		stop() ;
		mRecorderState = 2;
		mPlayLength = 0;
		new TimerThread().start();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mRecordVO.getRecordPath());
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mRecorderState = 0 ;
					updateUi(false) ;
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					mPlayer = null;
					mRecorderState = 0 ;
					updateUi(false) ;
					return false;
				}
			});
			mPlayer.prepare();
			mPlayLength = mPlayer.getDuration() ;
			mPlayer.start();
		}catch (IllegalArgumentException e) {
			mPlayer.release();
			mPlayer = null;
			mRecorderState = 0;
			updateUi(false) ;
		} catch (Exception e) {
			// also when nothing has been recorded yet
			mPlayer.release();
			mPlayer = null;
			mRecorderState = 0;
			updateUi(false) ;
		} 
	}
	
	
	public void stop(){
		stopRecording() ;
		stopPlayback();
		updateUi(true) ;
	}
	
	
	public void stopPlayback() {
		mRecorderState = 0;
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
