/*
 * Creates and versions the local SQLite database "hermina.db". SQLiteOpenHelper calls onCreate on
 * the first open, which builds four tables keyed on TEXT columns. It calls onUpgrade when an
 * existing file has a lower version than SCHEMA_VERSION. getColumn reads a named column from a
 * cursor's current row.
 */
package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataSQLite extends SQLiteOpenHelper {
    private Context context;
// SQLite Version

    private static final int SCHEMA_VERSION = 2;
// SQLite DB Name

    private static final String DATABASE_NAME = "hermina.db";

    /**
     * constructor
     */
    public DataSQLite(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
        this.context = context;
    }

    /**
     * To get the values from the specified column in cursor mentioned
     */
    public String getColumn(Cursor cursor, String column) {
        // The column index is looked up by name on every call, and the cursor must already be
        // positioned on a row.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String qry = "CREATE TABLE MASTER_BRANCH (";
        qry += "BRANCH_CODE TEXT, BRANCH_NAME TEXT, ADDRESS TEXT,";
        qry += "CITY TEXT, REGION_ID TEXT,CATEGORY TEXT,";
        qry += "PRIMARY KEY(BRANCH_CODE))";
        db.execSQL(qry);

        // Composite primary keys let the same ID repeat across branches here, and the same
        // poliklinikid repeat across branches in MASTER_POLIKLINIK.
        qry = "CREATE TABLE DATA_CALL_TYPE (";
        qry += "ID TEXT, BRANCH_CODE TEXT, SUBINFORMATION2 TEXT,";
        qry += "PRIMARY KEY(ID,BRANCH_CODE))";
        db.execSQL(qry);

        qry = "CREATE TABLE MASTER_POLIKLINIK (";
        qry += "BRANCH_CODE TEXT, poliklinikid TEXT, poliklinikname TEXT,";
        qry += "ID_RELATED_CALLTYPE TEXT,";
        qry += "PRIMARY KEY(BRANCH_CODE, poliklinikid))";
        db.execSQL(qry);

        // This definition must match the one in onUpgrade, so fresh and upgraded databases end up
        // with the same MASTER_PARAM table.
        qry = "CREATE TABLE MASTER_PARAM (";
        qry += "ID TEXT, PARAM_AUTO TEXT, PARAM_VALUE TEXT, PARAM_REMARKS TEXT, ";
        qry += "LAST_UPDATE_DATE DATETIME, LAST_UPDATED_BY TEXT, STATUS TEXT, ";
        qry += "PRIMARY KEY(ID))";
        db.execSQL(qry);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder stringBuilder = new StringBuilder("in onUpgrade. ");
        stringBuilder.append("Old is: ").append(oldVersion);
        stringBuilder.append(" New is: ").append(newVersion);

        String qry = "";

        if (oldVersion < newVersion) {
            // Only a database older than SCHEMA_VERSION gets MASTER_PARAM here, for example
            // version 1 moving to 2, while fresh installs already have it from onCreate. Raising
            // SCHEMA_VERSION later also sends version-2 databases into this branch.
            if (oldVersion < SCHEMA_VERSION) {
                qry += "CREATE TABLE MASTER_PARAM (";
                qry += "ID TEXT, PARAM_AUTO TEXT, PARAM_VALUE TEXT, PARAM_REMARKS TEXT, ";
                qry += "LAST_UPDATE_DATE DATETIME, LAST_UPDATED_BY TEXT, STATUS TEXT, ";
                qry += "PRIMARY KEY(ID))";
                db.execSQL(qry);
            }
        }
    }
}
