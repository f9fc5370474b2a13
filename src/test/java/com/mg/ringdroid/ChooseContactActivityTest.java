/*
 * End-to-end Robolectric test. It registers an in-memory Contacts provider at authority
 * com.android.contacts and a MediaStoreProvider holding one song, then launches MainActivity. The
 * song row's long-press menu leads to ChooseContactActivity. The test checks the listed names and
 * ringtone titles, and checks that a tap writes the song's URI into the picked contact.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.module.manager.ChooseContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting an item as a contact's ringtone, from the list's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {

	/** The host's part: a small SQLite stand-in for the Contacts provider's contacts table. */
	public static class ContactsProvider extends ContentProvider {
		SQLiteDatabase mDb;

		@Override
		public boolean onCreate() {
			// A null path makes an in-memory database that lasts as long as this provider.
			mDb = SQLiteDatabase.create(null);
			// Column names match the ContactsContract ones the activity projects, sorts by and
			// updates.
			mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored, so every query reads the one contacts table.
			return mDb.query("contacts", projection, selection, args, null, null, order);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// The given selection is ignored; the row is chosen by the last path segment, which is
			// where ContentUris.withAppendedId puts the id.
			return mDb.update("contacts", values, "_id = ?", new String[] { uri.getLastPathSegment() });
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			mDb.insert("contacts", null, values);
			// Returns the given URI, not a row URI; contact() passes null.
			return uri;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * Inserts straight through the provider object without a content resolver; a null ringtone
	 * stores SQL NULL.
	 */
	static void contact(ContactsProvider contacts, String name, String ringtone) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("custom_ringtone", ringtone);
		contacts.insert(null, values);
	}

	@Test
	public void listsContactsWithTheirRingtoneAndSetsThePickedOne() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.register();
		Uri song = media.add(ManagerFramentTest.INTERNAL, ManagerFramentTest.file("song.amr"), "song", 1);
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// Ann's ringtone is the song's URI, so her row should show the song's title.
		contact(contacts, "Ann", song.toString());
		contact(contacts, "Bob", null);
		MainActivity main = MainActivityTest.launch();
		ListFragment list = ManagerFramentTest.listTab(main);
		ManagerFramentTest.assertTitles(list, "song");
		ManagerFramentTest.menu(list, 0, 4);
		ManagerFramentTest.pick(4);
		ChooseContactActivity chooser = MainActivityTest.follow(main);

		ListView view = (ListView) chooser.findViewById(android.R.id.list);
		View ann = view.getAdapter().getView(0, null, view);
		assertEquals("Ann", ((TextView) ann.findViewById(R.id.contacts_ring_name)).getText().toString());
		assertEquals("song", ((TextView) ann.findViewById(R.id.contacts_ring_ringtone)).getText().toString());
		View bob = view.getAdapter().getView(1, null, view);
		// Bob has no ringtone, so his row shows this fixed text.
		assertEquals("默认铃声", ((TextView) bob.findViewById(R.id.contacts_ring_ringtone)).getText().toString());
		// The ringtone lookup of a row leaves no cursor with the screen: only the contact list's.
		assertEquals(1, shadowOf(chooser).getManagedCursors().size());

		// The id passed is the adapter's id for row 1, which the activity uses to choose the
		// contact to update.
		view.performItemClick(bob, 1, view.getAdapter().getItemId(1));
		// Read through the provider directly, so the check sees exactly what the update stored.
		Cursor c = contacts.query(null, new String[] { "custom_ringtone" }, "display_name = 'Bob'", null, null);
		c.moveToFirst();
		assertEquals(song.toString(), c.getString(0));
		assertEquals(chooser.getString(R.string.success_contact_ringtone), ShadowToast.getTextOfLatestToast());
		assertTrue(chooser.isFinishing());
	}
}
