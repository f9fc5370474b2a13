/*
 * Lists contacts from a cursor of phone rows, each showing the contact's name and the title of its
 * custom ringtone. newView inflates a contact row and stores a HoldView in its tag. bindView reads
 * DISPLAY_NAME and CUSTOM_RINGTONE from the cursor, and when a ringtone URI is set it queries that
 * URI for the media TITLE. The icon is shown only when a title was found; otherwise the row shows
 * the default-ringtone text. getFilePath is a separate helper that resolves a media URI to its
 * file path.
 */
package com.mg.ringdroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.ringdroid.R;
import com.mg.ringdroid.view.PlayRecordutil;

/**
 * 
 * 文件名称 : ContactsAdapter.java
 *
 * 功能描述 :联系人铃声列表adapter
 *
 */
public class ContactsAdapter extends CursorAdapter{ 
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	private PlayRecordutil mPlayRecordutil;
	private boolean mPlayState;
	private String mLastPath;
	
	/**
	 * Takes an Activity because getFilePath uses managedQuery, which ties its cursor to the activity's
	 * lifecycle.
	 */
	public ContactsAdapter(Activity context,Cursor c) {
		super(context, c);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is present here because newView sets it on every view before any bind.
		HoldView holdView =(HoldView)view.getTag();
		String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		holdView.nameTextView.setText(name);
		String ringtone=cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE));
		// A null CUSTOM_RINGTONE means the contact has no custom ringtone, so the default-ringtone
		// text is shown.
		if (ringtone !=null) {
			String proj[] = { MediaStore.Audio.Media.TITLE };
			// Closed below once read, so binding rows leaves no cursor open.
			Cursor actualSoundVideoCursor = mContext.getContentResolver().query(Uri.parse(ringtone), proj, null,null, null);
			// An empty or null result, for example when the ringtone's media entry no longer
			// exists, falls back to the default text and hides the icon.
			if (actualSoundVideoCursor != null&& actualSoundVideoCursor.getCount() > 0) {
				int actual_ring_column_index = actualSoundVideoCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
				// Only the first row's title is used.
				actualSoundVideoCursor.moveToFirst();
				String ringname=actualSoundVideoCursor.getString(actual_ring_column_index);
				holdView.ringNameTextView.setText(ringname);
				// Visibility is set on both branches because rows are recycled and may still hold
				// the state of an earlier contact.
				holdView.iconImageView.setVisibility(View.VISIBLE);
			}else{
				holdView.iconImageView.setVisibility(View.INVISIBLE);
				holdView.ringNameTextView.setText("默认铃声");
			}
			if (actualSoundVideoCursor != null) {
				actualSoundVideoCursor.close();
			}
		}else{
			holdView.ringNameTextView.setText("默认铃声");
			holdView.iconImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns the DATA column, the file path, of the first row; the URI must give at least one row.
	 */
	public String getFilePath(Activity context,Uri music_url){
		String[] proj = { MediaStore.Audio.Media.DATA};
        Cursor actualimagecursor = context.managedQuery(music_url, proj, null,null, null);
        // getColumnIndexOrThrow throws IllegalArgumentException if the result has no DATA column.
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        return img_path;
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = mLayoutInflater.inflate(R.layout.contact_row, null);
		HoldView holdView= new HoldView();
		holdView.nameTextView = (TextView)convertView.findViewById(R.id.contacts_ring_name);
		holdView.ringNameTextView = (TextView)convertView.findViewById(R.id.contacts_ring_ringtone);
		holdView.iconImageView =(ImageView)convertView.findViewById(R.id.contacts_ring_icon);
		convertView.setTag(holdView);
		return convertView;
	}
	
	public class HoldView{
		TextView nameTextView;
		TextView ringNameTextView;
		ImageView iconImageView;
	}

}
