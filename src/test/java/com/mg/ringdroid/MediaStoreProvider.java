/*
 * Serves the audio content URIs from an in-memory SQLite database with one table per volume,
 * chosen by the first path segment. query, update and delete narrow to a single row when the URI
 * carries a fourth, numeric segment. Every insert, update and delete notifies observers of the
 * URI, so cursors registered through query can see the change. Tests call register once per test
 * and add rows through add, which derives artist and album from the title and gives every row the
 * same duration.
 */
package com.mg.ringdroid;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The host's part: a small SQLite stand-in for Android's MediaStore audio tables
 * (content://media/{external,internal}/audio/media[/id]). As on a device, a double-quoted
 * projection entry that is no column comes back as that text under its quoted name.
 */
public class MediaStoreProvider extends ContentProvider {

	/**
	 * Created in onCreate with a null path, so the database lives in memory and lasts only as long
	 * as this instance.
	 */
	private SQLiteDatabase mDb;

	public static MediaStoreProvider register() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		for (String table : new String[] { "external", "internal" }) {
			mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
					+ " title TEXT, artist TEXT, album TEXT, duration INTEGER, _size INTEGER,"
					+ " mime_type TEXT, date_added INTEGER, is_ringtone INTEGER DEFAULT 0,"
					+ " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
					+ " is_music INTEGER DEFAULT 0)");
		}
		return true;
	}

	/** Adds a row to the given store (its content URI) and returns its URI. */
	public Uri add(Uri store, String path, String title, long dateAdded) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, "artist of " + title);
		values.put(MediaStore.Audio.Media.ALBUM, "album of " + title);
		// Every row lasts 5000 ms, which the tests read back as 00:05.
		values.put(MediaStore.Audio.Media.DURATION, 5000);
		values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
		return insert(store, values);
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	private static String where(Uri uri, String selection) {
		List<String> segments = uri.getPathSegments();
		// A fourth segment is a row id: internal/audio/media/7 gives _id = 7. parseLong throws on
		// an id that is not a number.
		if (segments.size() < 4) {
			return selection;
		}
		String byId = "_id = " + Long.parseLong(segments.get(3));
		// The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
		// the id condition.
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The projection is cloned so that rewriting quoted entries leaves the caller's array
		// unchanged.
		String[] columns = projection == null ? null : projection.clone();
		for (int i = 0; columns != null && i < columns.length; i++) {
			if (columns[i].startsWith("\"")) {
				String text = columns[i].substring(1, columns[i].length() - 1);
				// A quoted entry "x" becomes 'x' AS """x""": a literal whose column name keeps its
				// quotes, so getColumnIndex with the quoted text finds it.
				columns[i] = "'" + text + "' AS \"\"\"" + text + "\"\"\"";
			}
		}
		Cursor cursor = mDb.query(table(uri), columns, where(uri, selection), selectionArgs, null,
				null, sortOrder);
		// Binds the cursor to the queried URI so that the notifyChange calls below reach its
		// observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
			// When date_added is absent it falls back to the current time in seconds, the same
			// unit add passes.
			row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		}
		long id = mDb.insert(table(uri), null, row);
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the four-segment URI that where() reads back as an id.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mDb.update(table(uri), values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDb.delete(table(uri), where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
