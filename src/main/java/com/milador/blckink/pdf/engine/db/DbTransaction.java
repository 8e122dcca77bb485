/*
 * Document-table writes, with commit and rollback of the current transaction, as implemented by
 * DatabaseHelper.
 */
package com.milador.blckink.pdf.engine.db;

import com.milador.blckink.pdf.engine.model.DocumentInfo;

public interface DbTransaction {
	public void endTransaction();

	public long addItem(DocumentInfo docInfo);
	
	public long updateItem(DocumentInfo docInfo);
	
	public long deleteAll();
	
	public void rollbackTransaction();
}
