/*
 * Base row for the old database that keeps only the row id.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

/** A row of the old version's database. */
public class BaseModel {
    protected long id;

    /** Reads the row id ("_id") when the cursor has it. */
    public void getValuesFromCursor(Cursor cursor) {
        int index = cursor.getColumnIndex("_id");
        // getColumnIndex returns -1 for a missing column; id then keeps its previous value, which
        // is 0 for a new model.
        if (index > -1) {
            id = cursor.getLong(index);
        }
    }
}
