/*
 * Lists every contact sorted by display name, with id and custom ringtone columns. A tap stores
 * the intent's data URI as that contact's custom ringtone, shows a toast and closes the screen.
 */
package com.mg.ringdroid.module.manager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mg.ringdroid.R;
import com.mg.ringdroid.adapter.ContactsAdapter;
import com.mg.ringdroid.module.BaseActivity;

/**
 * 选择联系人，把 intent 中的铃声设为其专属铃声
 */
public class ChooseContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_contact);
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(ContactsContract.Contacts.CONTENT_URI, new String[] {
				ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ContactsAdapter(this, cursor));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
				// The row id the list reports picks the contact through a URI ending in that id;
				// no selection is passed.
				getContentResolver().update(
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), values,
						null, null);
				showToast(getString(R.string.success_contact_ringtone));
				finish();
			}
		});
	}
}
