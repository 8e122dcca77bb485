/*
 * Sets up the BoilerPlateContentProvider base with the database name DocsDb, schema version 1 and
 * one table built from MiladorDocument. The upgrade hook is left empty.
 */
package com.milador.blckink.pdf.engine.model.docs;

import android.database.sqlite.SQLiteDatabase;

import com.milador.blckink.pdf.engine.db.BoilerPlateContentProvider;
import com.milador.blckink.pdf.engine.db.SqlObject;

import java.util.ArrayList;
import java.util.List;

public class DocContentProvider extends BoilerPlateContentProvider {

	protected int getVersion() {
		return 1;
	}

	protected String getDbName() {
		return "DocsDb";
	}

	protected void handleUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		
	}

	/**
	 * Each object here defines one table in DocsDb. Only MiladorDocument is registered.
	 */
	protected List<SqlObject> getTableObjects() {
		List<SqlObject> l = new ArrayList<SqlObject>();
		l.add(new MiladorDocument());
		return l;
	}	
}
