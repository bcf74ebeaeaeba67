/*
 * Keeps one row per talker uid in a private SQLite database created by the inner helper. add
 * removes the uid's old row and inserts a new one. The new autoincrement _id puts that talker
 * first under the descending sort that findPartCallNumber pages with, and findCallNumbersCount
 * gives the total. Each call opens and closes its own database.
 */
package com.garvavia.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvavia.core.bean.Person_Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The talker list of the message screen: one row per uid holding the newest message, the most
 * recent talker first when read.
 */
public class TalkerListDao {
	private TalkerListOpenHelper helper;

	public TalkerListDao(Context context) {
		helper = new TalkerListOpenHelper(context);
	}

	/**
	 * Replaces the talker's row with a new one, so the talker moves to the top. A pushed message
	 * knows only the uid: an empty name or picture keeps the one stored before.
	 */
	public void add(String name, String uid, String imagepath, String content) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Reads the stored name and picture first, because the delete below would lose them.
		Cursor cursor = db.rawQuery("select name, imagepath from talker where uid = ?", new String[] { uid });
		if (cursor.moveToFirst()) {
			// Only the empty string falls back to the stored value, so a null name is stored as
			// null. When the uid has no row yet, an empty name stays empty.
			if ("".equals(name)) {
				name = cursor.getString(0);
			}
			if ("".equals(imagepath)) {
				imagepath = cursor.getString(1);
			}
		}
		cursor.close();
		// Deleting and then inserting, rather than updating, is what moves the talker to the top.
		// For example, with rows at _id 3 and 5, re-adding the uid of row 3 gives it _id 6, which
		// now sorts first.
		db.delete("talker", "uid = ?", new String[] { uid });
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("name", name);
		values.put("imagepath", imagepath);
		values.put("content", content);
		db.insert("talker", null, values);
		db.close();
	}

	public int findCallNumbersCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from talker", null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Returns at most maxResult talkers after the first offset ones, the most recent first.
	 */
	public List<Person_Monitor> findPartCallNumber(int offset, int maxResult) {
		List<Person_Monitor> persons = new ArrayList<Person_Monitor>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Paging works as in the call log: offset 0 with maxResult 20 returns the 20 most recent
		// talkers.
		Cursor cursor = db.rawQuery("select uid, name, imagepath, content from talker order by _id desc limit ? offset ?",
				new String[] { String.valueOf(maxResult), String.valueOf(offset) });
		while (cursor.moveToNext()) {
			Person_Monitor person = new Person_Monitor();
			person.setUid(cursor.getString(0));
			person.setName(cursor.getString(1));
			person.setImagepath(cursor.getString(2));
			person.setContent(cursor.getString(3));
			persons.add(person);
		}
		cursor.close();
		db.close();
		return persons;
	}

	private static class TalkerListOpenHelper extends SQLiteOpenHelper {

		public TalkerListOpenHelper(Context context) {
			super(context, "talkerlist.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table talker (_id integer primary key autoincrement, uid varchar(10), name varchar(20), imagepath varchar(300), content varchar(300))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
