/*
 * Each instance is bound to one chat table, named from the two uids when it is constructed.
 * addMessage inserts one message, and seleteHistoryOfChat reads them all back, newest first. Both
 * open the database file at dbPath with openOrCreateDatabase and close it before returning, so
 * nothing stays open between calls.
 */
package com.garvavia.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavia.core.bean.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the chat with one other user in the chat database at dbPath. The callers create
 * the table first: "_" followed by the other uid and the local uid, as ChatService names it.
 */
public class ChattingOperate {
	private String dbPath;
	private String table;

	public ChattingOperate(Context context, String otherUid, String localUid, String dbPath) {
		this.dbPath = dbPath;
		String name = "_" + otherUid + localUid;
		// Wraps the name in double quotes and doubles any quote inside it, so SQL reads the whole
		// name as one identifier. For example, otherUid "12" and localUid "34" give the table
		// "_1234".
		this.table = "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public void addMessage(ChatMsgEntity entity, String fromuid, String touid, String name,
			boolean msgstate, String imgpath) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		ContentValues values = new ContentValues();
		values.put("fromuid", fromuid);
		values.put("touid", touid);
		values.put("name", name);
		values.put("pubtime", entity.getDate());
		values.put("content", entity.getText());
		// Booleans are stored as the text "true" or "false", which seleteHistoryOfChat parses back
		// with Boolean.parseBoolean.
		values.put("msgtype", String.valueOf(entity.getMsgType()));
		values.put("msgstate", String.valueOf(msgstate));
		values.put("imgpath", imgpath);
		db.insert(table, null, values);
		db.close();
	}

	/**
	 * Returns the whole chat, the newest message first.
	 */
	public List<ChatMsgEntity> seleteHistoryOfChat() {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		// The order of the selected columns fixes the indexes 0 to 5 read below, so the two must
		// change together.
		Cursor cursor = db.rawQuery("select fromuid, name, pubtime, content, msgtype, imgpath from " + table
				+ " order by _id desc", null);
		while (cursor.moveToNext()) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setFromid(cursor.getString(0));
			entity.setName(cursor.getString(1));
			entity.setDate(cursor.getString(2));
			entity.setText(cursor.getString(3));
			entity.setMsgType(Boolean.parseBoolean(cursor.getString(4)));
			entity.setImgpath(cursor.getString(5));
			list.add(entity);
		}
		cursor.close();
		db.close();
		return list;
	}
}
