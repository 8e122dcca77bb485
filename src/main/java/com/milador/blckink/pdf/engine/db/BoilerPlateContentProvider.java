/*
 * Gives subclasses a SQLite-backed content provider. The table is taken from the first path
 * segment of each URI. Subclasses supply the database name, version, table objects and upgrade
 * step. The nested helper opens the database on the provider's context and calls back into
 * handleCreate and handleUpgrade. Every write uses the helper's writable database and then
 * notifies observers of the same URI, though insert and bulkInsert do so only when a row was
 * stored. onCreate builds the helper that every other method uses, so it must run first.
 */
package com.milador.blckink.pdf.engine.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class BoilerPlateContentProvider extends ContentProvider{
	
	public static Uri BASE_URI;
	private DatabaseHelper dbHelper;
	
	private String getTbl(Uri url){	return url.getPathSegments().get(0);}
	
	protected abstract String getDbName();
	
	protected abstract int getVersion();
	
	protected abstract List getTableObjects();
	
	protected abstract void handleUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * Runs each table object's createSql statement when the helper creates the database for the
	 * first time; a failing statement propagates out of the helper's onCreate.
	 */
	protected void handleCreate(SQLiteDatabase db){
		List tblObjs = getTableObjects();
		for (int i = 0; i < tblObjs.size(); i++)
			db.execSQL(((SqlObject)tblObjs.get(i)).createSql());
	};
	
	
	class DatabaseHelper extends SQLiteOpenHelper{

		final BoilerPlateContentProvider owner;
		
		public DatabaseHelper(BoilerPlateContentProvider owner){
			
			// Reads context, name and version from the owner, so the subclass getters must already
			// work when the provider's onCreate builds this helper.
			super(owner.getContext(), owner.getDbName(), null, owner.getVersion());
			this.owner = owner;
			
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			owner.handleCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			owner.handleUpgrade(db, oldVersion, newVersion);
		}
	}
	
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops)throws OperationApplicationException{
		return super.applyBatch(ops);
	}

	public int bulkInsert(Uri uri, ContentValues[] values){
		int n = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (ContentValues row : values) {
			// Inserts row by row with no transaction; a row whose insert returns -1 is skipped and
			// not counted.
			if (db.insertWithOnConflict(getTbl(uri), null, row, getConflictStrategy()) != -1)
				n++;
		}
		// One notification for the whole batch, and none when no row was stored.
		if (n > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return n;
		
	}
	
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int n = db.delete(getTbl(uri), selection, selectionArgs);
		if (n != -1)
			getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}
	
	/**
	 * With REPLACE, a row that conflicts on a unique or primary key replaces the stored row; an
	 * override here changes both insert and bulkInsert.
	 */
	protected int getConflictStrategy(){ return SQLiteDatabase.CONFLICT_REPLACE;} 
	
	public String getType(Uri uri) {
		return null;
	}
	
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insertWithOnConflict(getTbl(uri), null, values, getConflictStrategy());
		if (id != -1)
			getContext().getContentResolver().notifyChange(uri, null);
		return uri.buildUpon().appendPath("" + id).build();
	}
	
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(this);
		BASE_URI = Uri.parse("content://" + this.getClass().getPackage().getName());
		// Opening the writable database first makes the helper create or upgrade the file. Every
		// createSql is then run again, each inside its own try, so a statement that fails does not
		// stop the rest.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List tblObjs = getTableObjects();
		for (int i = 0; i < tblObjs.size(); i++) {
			try{
			db.execSQL(((SqlObject)tblObjs.get(i)).createSql());
			}catch(Exception ex){System.out.println();}
		}
		return true;
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(getTbl(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the requested URI, so notifyChange calls on that URI from the write
		// methods reach the cursor's observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int n = db.update(getTbl(uri), values, selection, selectionArgs);
		if (n != -1)
			getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	
}
