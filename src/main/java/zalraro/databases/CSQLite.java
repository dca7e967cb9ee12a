package zalraro.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Map;

import zalraro.CMap;

/**
 * One named SQLite database. It opens on first use and again on the first use after close().
 * Values go in as parameters; table, column and where texts are the callers' own.
 */
public class CSQLite {
	private Context mContext;
	private String mName;
	private SQLiteDatabase mDatabase;

	public CSQLite(Context context, String name) {
		mContext = context;
		mName = name;
	}

	private SQLiteDatabase open() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, null);
		}
		return mDatabase;
	}

	public void close() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	/**
	 * fields maps each column name to its type, e.g. "title" to "text".
	 */
	public void CREATE(String table, CMap fields) {
		String columns = "";
		for (Map.Entry<String, Object> field : fields.get().entrySet()) {
			columns += (columns.length() > 0 ? ", " : "") + field.getKey() + " " + field.getValue();
		}
		open().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
	}

	/**
	 * One map a row keyed by column name; a null where selects every row.
	 */
	public ArrayList<CMap> SELECT(String table, String columns, String where) {
		ArrayList<CMap> rows = new ArrayList<CMap>();
		Cursor cursor = open().rawQuery("SELECT " + columns + " FROM " + table
				+ (where != null ? " WHERE " + where : ""), null);
		while (cursor.moveToNext()) {
			CMap row = new CMap();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				int type = cursor.getType(i);
				Object value = null;
				if (type == Cursor.FIELD_TYPE_INTEGER) {
					value = cursor.getInt(i);
				} else if (type == Cursor.FIELD_TYPE_FLOAT) {
					value = cursor.getFloat(i);
				} else if (type == Cursor.FIELD_TYPE_STRING) {
					value = cursor.getString(i);
				} else if (type == Cursor.FIELD_TYPE_BLOB) {
					value = cursor.getBlob(i);
				}
				row.put(cursor.getColumnName(i), value);
			}
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	public long INSERT(String table, CMap fields) {
		return open().insert(table, null, fields.toContentValues());
	}

	public int UPDATE(String table, CMap fields, String where) {
		return open().update(table, fields.toContentValues(), where, null);
	}

	public int DELETE(String table, String where) {
		return open().delete(table, where, null);
	}
}
