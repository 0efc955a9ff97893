/*
 * Stand-in for the phone's address book and call log (the ContactsContract and CallLog providers),
 * which Robolectric lacks. It serves only the queries the app makes, from an in-memory SQLite
 * database filled with rows of stubs/phone-data.txt or rows that a test hands in:
 *   contact|_id|display_name|has_phone_number      phone|contact_id|number
 *   member|contact_id|group id                     group|_id|title|deleted|group_visible
 *   call|number|type|name|date|duration
 * No photos: the photo query answers nothing.
 */
package com.elderio.busybook.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class PhoneDataProvider extends ContentProvider
{
	private static SQLiteDatabase db;

	/** Registers the provider for both authorities, with the rows of stubs/phone-data.txt. */
	public static void install() throws IOException
	{
		install(Files.readAllLines(Paths.get("stubs", "phone-data.txt"), StandardCharsets.UTF_8));
	}

	/** Registers the provider for both authorities, with the given rows. */
	public static void install(List<String> rows)
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
		db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = '"
				+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, deleted INTEGER, group_visible INTEGER)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, name TEXT, date INTEGER, duration INTEGER)");
		for (String row : rows)
		{
			String[] f = row.split("\\|", -1);
			switch (f[0])
			{
				case "contact": db.execSQL("INSERT INTO contacts VALUES (?, ?, ?)", new Object[] {f[1], f[2], f[3]}); break;
				case "phone": addData(f[1], ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, f[2]); break;
				case "member": addData(f[1], ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, f[2]); break;
				case "group": db.execSQL("INSERT INTO groups VALUES (?, ?, ?, ?)", new Object[] {f[1], f[2], f[3], f[4]}); break;
				case "call": db.execSQL("INSERT INTO calls (number, type, name, date, duration) VALUES (?, ?, ?, ?, ?)",
						new Object[] {f[1], f[2], f[3], f[4], f[5]}); break;
				default: break;
			}
		}
		Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneDataProvider.class, CallLog.AUTHORITY);
	}

	private static void addData(String contactId, String mimetype, String value)
	{
		db.execSQL("INSERT INTO data (contact_id, mimetype, data1) VALUES (?, ?, ?)", new Object[] {contactId, mimetype, value});
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String table;
		if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) table = "contacts";
		else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) table = "phones";
		else if (uri.equals(ContactsContract.Data.CONTENT_URI)) table = "data";
		else if (uri.equals(ContactsContract.Groups.CONTENT_SUMMARY_URI)) table = "groups";
		else if (uri.equals(CallLog.Calls.CONTENT_URI)) table = "calls";
		else return null;
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("read-only stand-in");
	}
}
