/*
 * Stores dialled numbers in a private SQLite database through the inner SQLiteOpenHelper, which
 * creates the callnumber table on first open. add inserts one row, and findCallNumbersCount with
 * findPartCallNumber lets a caller page through the log. Every method gets a database from the
 * helper and closes it before returning, so no connection is held between calls.
 */
package com.garvavia.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvavia.core.bean.Person_Call;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log: one row for every number dialled, newest first when read.
 */
public class CallNumberDao {
	private CallNumberOpenHelper helper;

	public CallNumberDao(Context context) {
		helper = new CallNumberOpenHelper(context);
	}

	public void add(String name, String phone, String imagepath) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phone", phone);
		values.put("imagepath", imagepath);
		db.insert("callnumber", null, values);
		db.close();
	}

	public int findCallNumbersCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// count(*) always returns exactly one row, so moveToFirst succeeds, and an empty table
		// gives 0.
		Cursor cursor = db.rawQuery("select count(*) from callnumber", null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Returns at most maxResult calls after the first offset ones, the newest first.
	 */
	public List<Person_Call> findPartCallNumber(int offset, int maxResult) {
		List<Person_Call> persons = new ArrayList<Person_Call>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sorting by the autoincrement _id in descending order puts the newest call first. For
		// example, offset 10 with maxResult 10 returns the 11th to 20th most recent calls.
		Cursor cursor = db.rawQuery("select name, phone, imagepath from callnumber order by _id desc limit ? offset ?",
				new String[] { String.valueOf(maxResult), String.valueOf(offset) });
		while (cursor.moveToNext()) {
			persons.add(new Person_Call(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		db.close();
		return persons;
	}

	private static class CallNumberOpenHelper extends SQLiteOpenHelper {

		public CallNumberOpenHelper(Context context) {
			super(context, "callnumber.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The autoincrement _id records insertion order, which the descending sort in
			// findPartCallNumber relies on.
			db.execSQL("create table callnumber (_id integer primary key autoincrement, name varchar(20), phone varchar(20), imagepath varchar(300))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
