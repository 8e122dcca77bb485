/*
 * Describes SQLite tables in code and turns them into create-table statements. A Table collects
 * Columns in order, numbering each by its position, and joins their definitions. Each Column
 * renders its name, its type name and an optional key clause.
 */
package com.milador.blckink.pdf.engine.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbStructures {
	
	public static class Column{
		private String name;
		private Type type;
		private String primaryKey;
		private int index;
		
		public Column(String name, Type type)
		{
			this.name = name;
			this.type = type;
		}
		
		public String getCreateColumnSql()
		{
			// An INTEGER column named id gives "id INTEGER primary key autoincrement" after
			// setAutoIncrementPrimaryKey, and just "id INTEGER" without a key.
			return name + " " + type.getType() + (primaryKey == null ? "" : " " + primaryKey);
		}
		
		public int getIndex(){ return index;}
		public void setIndex(int val){ index = val;}
		public String getName()
		{
			return name;
		}
		
		public String getType()
		{
			return type.getType();
		}
		
		public Column setAutoIncrementPrimaryKey()
		{
			primaryKey = "primary key autoincrement";
			return this;
		}
		
		public Column setPrimaryKey() 
		{
			primaryKey = "primary key";
			return this;
		}
	}
	
	public static class Table{
		private String name;
		private String primaryKey;
		private List columns = new ArrayList();
		
		public String getName(){return name;}
		public String getPrimaryKey(){return primaryKey;}
		
		public Table(String name, String primaryKey)
		{
			this.name = name;
			this.primaryKey = primaryKey;
		}
		
		public Table addColumn(Column column)
		{
			// The index is the column's position when it is added: 0 for the first column, 1 for
			// the second.
			column.setIndex(columns.size());
			columns.add(column);
			return this;
		}
		
		public Table addColumn(String name, Type type)
		{
			return addColumn(new Column(name, type));
		}
		
		public void createTable(SQLiteDatabase db)
		{
			db.execSQL(getCreateDbSQL());
		}
		
		/**
		 * The table's primaryKey field is not written here; key clauses come only from the
		 * columns. Table docs with an id INTEGER primary key and a title TEXT gives "create table
		 * docs(id INTEGER primary key, title TEXT);".
		 */
		public String getCreateDbSQL(){
			StringBuilder buf = new StringBuilder();
			buf.append("create table " + name + "(");
			for (int i = 0; i < columns.size(); i++)
			{
				if (i > 0)
					buf.append(", ");
				Column column = (Column)columns.get(i);
				buf.append(column.getCreateColumnSql());
			}
			buf.append(");");
			
			return buf.toString();			
		}
	}
	
	public static enum Type{
		TEXT("TEXT"), 
		INTEGER("INTEGER"), 
		FLOAT("FLOAT"), 
		BOOLEAN("BOOLEAN");

		private String type;
		private Type(String type) { this.type = type; }
		String getType() { return type; }
	}

}
