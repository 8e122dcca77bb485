/*
 * Maps the public fields of a subclass onto a database table and a content-provider URI, both
 * named after the subclass's simple name, by reflection. createSql turns the fields into
 * create-table and create-index statements. toContentValues and populateFromCursor copy field
 * values to and from rows, and insert, update, delete and the query methods pass these to a
 * ContentResolver at getUri. Each of these skips fields marked Ignore, so the schema, column list
 * and row values all use the same field set. String, int/Integer, long/Long, boolean/Boolean and
 * float/Float fields are mapped.
 */
package com.milador.blckink.pdf.engine.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class SqlObject {
	/**
	 * Keeps a public field out of the schema, the column list and the value copying, because every
	 * reflective loop calls shouldIgnore.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface Ignore {
        
	}

	/**
	 * createSql appends " primary key" to the annotated field's column definition.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface PrimaryKey {

	}

	/**
	 * createSql appends " primary key autoincrement" to the annotated field's column definition.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface PrimaryKeyAutoIncrement {

	}

	/**
	 * createSql adds a separate "create index if not exists idx_<field> on <table>" statement for
	 * the annotated field.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface Index {

	}

	/**
	 * Null until the first getUri call, which builds and caches it. It is private, so getFields
	 * never returns it as a column.
	 */
	private Uri uri;

	/**
	 * Reads the field's runtime annotations, so it sees Ignore only because Ignore has RUNTIME
	 * retention.
	 */
	private boolean shouldIgnore(Field field) {
		boolean ignore = false;
		Annotation[] annotations = field.getAnnotations();
		for (Annotation annotation : annotations) {
			if (annotation.annotationType().equals(Ignore.class)) {
				ignore = true;
				break;
			}
		}
		return ignore;
	}

	public String createSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists "
				+ getClass().getSimpleName() + "(");
		StringBuilder indexBuilder = new StringBuilder();
		int idx = 0;
		// getFields returns only public fields, inherited ones included.
		for (Field field : getClass().getFields()) {
			if (!shouldIgnore(field)) {
				Class<?> type = field.getType();
				// idx counts the columns already written, so every column but the first is
				// preceded by a comma.
				if (idx > 0) {
					builder.append(", ");
				}
				idx++;
				builder.append(field.getName());
				builder.append(" ");
				if (type.equals(String.class)) {
					builder.append("TEXT");
				} else if (type.equals(Integer.class) || type.equals(int.class)) {
					builder.append("INTEGER");
				} else if (type.equals(Long.class) || type.equals(long.class)) {
					builder.append("INTEGER");
				} else if (type.equals(Boolean.class)
						|| type.equals(boolean.class)) {
					builder.append("BOOLEAN");
				} else if (type.equals(Float.class) || type.equals(float.class)) {
					builder.append("FLOAT");
				} else {
					// Any other field type aborts schema creation, while toContentValues and
					// populateFromCursor pass such fields by without error.
					throw new IllegalArgumentException("Not a known type");
				}

				// Each recognised annotation on the field adds its suffix, and an Index annotation
				// also adds one index statement.
				Annotation[] annotationArray = field.getAnnotations();
				for (Annotation annotation : annotationArray) {
					if (PrimaryKey.class.equals(annotation.annotationType())) {
						builder.append(" primary key");
					}
					if (PrimaryKeyAutoIncrement.class.equals(annotation
							.annotationType())) {
						builder.append(" primary key autoincrement");
					}
					if (Index.class.equals(annotation.annotationType())) {
						indexBuilder.append("create index if not exists ");
						indexBuilder.append("idx_");
						indexBuilder.append(field.getName());
						indexBuilder.append(" on "
								+ getClass().getSimpleName());
						indexBuilder.append(" (" + field.getName() + ");");
					}
				}
			}
		}
		builder.append(");");
		// Index statements follow the table's closing ");" in the same returned string.
		if (indexBuilder.length() > 0) {
			builder.append(indexBuilder);
		}
		return builder.toString();
	}

    /**
     * Returns the row count the resolver reports for rows at this class's URI that match the
     * selection.
     */
    public int delete(ContentResolver resolver, String selection, String[] selectionArgs) {
        return resolver.delete(getUri(), selection, selectionArgs);
    }

    /**
     * A null selection and null arguments select every row at the URI.
     */
    public int deleteAll (ContentResolver resolver) {
        return resolver.delete(getUri(), null, null);
    }

	/**
	 * Applies only the Ignore filter, not createSql's type check, so a public field of an unmapped
	 * type still appears here as a column name.
	 */
	public String[] getAllColumns() {
		Field[] fields = getClass().getFields();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (!shouldIgnore(field)) {
				list.add(field.getName());
			}
		}
		String[] ret = new String[list.size()];
		list.toArray(ret);
		return ret;
	}

	/**
	 * Gives the same name createSql uses for the table and getUri uses as its last path segment.
	 */
	public String getTableName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * appendEncodedPath adds the simple class name as it is, without encoding it again.
	 */
	public Uri getUri() {
		if (this.uri == null) {
			this.uri = BoilerPlateContentProvider.BASE_URI.buildUpon()
					.appendEncodedPath(this.getClass().getSimpleName()).build();
		}
		return this.uri;
	}

	/**
	 * Builds the row from toContentValues, so a null String field is left out of the inserted
	 * values.
	 */
	public Uri insert(ContentResolver resolver)
			throws IllegalAccessException {
		return resolver.insert(getUri(), toContentValues());
	}

	/**
	 * Sets each public field of a supported type, except those marked Ignore, from the cursor
	 * column of the same name. The cursor needs a column for every such field, which queryAll
	 * provides. Field types outside the list are left unchanged.
	 */
	public void populateFromCursor(Cursor cur) throws IllegalAccessException {
		Field[] fields = getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (shouldIgnore(field)) {
				continue;
			}
			Class<?> type = field.getType();
			if (field.getType().equals(String.class)) {
				field.set(this, cur.getString(cur.getColumnIndex(field.getName())));
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				field.set(this, cur.getInt(cur.getColumnIndex(field.getName())));
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				field.set(this, cur.getLong(cur.getColumnIndex(field.getName())));
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				// Booleans are read as integers, and any non-zero value becomes true.
				field.set(this, cur.getInt(cur.getColumnIndex(field.getName())) != 0);
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				field.set(this, cur.getFloat(cur.getColumnIndex(field.getName())));
			}
		}
	}

	public Cursor query(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return resolver.query(getUri(), projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Projection matches getAllColumns, the same names populateFromCursor reads.
	 */
	public Cursor queryAll(ContentResolver resolver) {
		// Projection matches getAllColumns, the same names populateFromCursor reads.
		return resolver.query(getUri(), getAllColumns(), null, null,
				null);
	}

	/**
	 * Uses the same type branches as populateFromCursor. A field of any other type is skipped, not
	 * rejected.
	 */
	public ContentValues toContentValues() throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : getClass().getFields()) {
			if (shouldIgnore(field)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type.equals(String.class)) {
			    // A null String is not put, so insert or update leaves that column out.
			    Object object = field.get(this);
                if (object != null) {
                    values.put(field.getName(), object.toString());
                }
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				// field.get boxes primitive values, so this cast works for both int and Integer
				// fields.
				values.put(field.getName(), (Integer) field.get(this));
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				values.put(field.getName(), (Long) field.get(this));
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				values.put(field.getName(), (Boolean) field.get(this));
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				values.put(field.getName(), (Float) field.get(this));
			}
		}
		return values;
	}

	/**
	 * Writes every current mapped field value to all rows at the URI that match the selection.
	 */
	public int update(ContentResolver resolver, String selection,
                      String[] selectionArgs) throws IllegalAccessException {
		return resolver.update(getUri(), toContentValues(), selection,
				selectionArgs);
	}
}
