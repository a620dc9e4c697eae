/*
 * SQLite helper for one table listing the phone entries on the dial list, each row holding an
 * autoincrement key, a phone row id and a color index. Nothing makes contact_id unique, so
 * lookups, updates and deletes act on every row with that id. Create builds the table from
 * scratch; upgrade first drops all stored rows.
 */
package zaltevia.onepressdialer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "log_db";
	private static final String DATABASE_TABLE = "log_table";
	private static final String FIELD_ID = "_id";	//	主键ID
	private static final String FIELD_CONTACT_ID = "contact_id";	//	联系人ID
	private static final String FIELD_COLOR_INDEX = "color_index";	//	色块ID
	
	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + DATABASE_TABLE + " ("
				+ FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FIELD_CONTACT_ID + " INTEGER, "
				+ FIELD_COLOR_INDEX + " INTEGER" + ")";
		db.execSQL(sql);
	}
	
	//	检索全部信息
	public Cursor select(){
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		// No ORDER BY, and all columns in creation order (_id, contact_id, color_index); the
		// caller must close the cursor.
		return sqlitedatabase.query(DATABASE_TABLE, null, null, null, null, null, null);
	}
	
	//	是否已有该联系人
	public boolean hasSelected(int contact_id){
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query(DATABASE_TABLE, null, FIELD_CONTACT_ID + "=?",
				new String[]{String.valueOf(contact_id)}, null, null, null);
		boolean selected = cursor.getCount() > 0;
		cursor.close();
		return selected;
	}
	
	//	增
	public long insert(int contact_id, int color_index){
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(FIELD_CONTACT_ID, contact_id);
		cv.put(FIELD_COLOR_INDEX, color_index);
		
		return sqlitedatabase.insert(DATABASE_TABLE, null, cv);
	}
	
	//	改
	public long updateColorIndex(int contact_id, int color_index){
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(FIELD_COLOR_INDEX, color_index);
		
		return sqlitedatabase.update(DATABASE_TABLE, cv, FIELD_CONTACT_ID + "=?", new String[]{String.valueOf(contact_id)});
	}
	
	/**
	 * Removes every row holding this contact_id, not the row with this primary key, and returns
	 * how many went.
	 */
	public long delete(int contact_id){
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		
		String where = FIELD_CONTACT_ID + " = ?";
		String[] whereValue = {Integer.toString(contact_id)};
		
		return sqlitedatabase.delete(DATABASE_TABLE, where, whereValue);
	}
	
	//	清除数据以重建
	public void resetTable(){
		// Discards every row and recreates the empty table on the same connection.
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		
		String sql = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
		sqlitedatabase.execSQL(sql);
		onCreate(sqlitedatabase);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}

}
