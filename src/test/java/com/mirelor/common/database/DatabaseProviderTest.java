/*
 * Drives the app's content provider through the application's ContentResolver under Robolectric.
 * Rows are inserted at the Insulink table URI, and the test checks that update, query and delete
 * each touch only the rows their selection matches. A URI path that no contract names is refused.
 * The two helpers build a row and count the matching rows, so each assertion needs only one
 * resolver call.
 */
package com.mirelor.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.insulink.InsulinkContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    /**
     * Only uid and uuid are set, so a new row takes its deleted value from the provider. The later
     * "deleted = 0" count expects that value to read 0.
     */
    private static ContentValues row(String uid, String uuid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("uuid", uuid);
        return values;
    }

    /**
     * A null projection and sort order return every column of the matching rows in any order; only
     * the row count matters here. The cursor is closed before returning.
     */
    private static int count(ContentResolver resolver, String selection, String... args) {
        Cursor c = resolver.query(InsulinkContract.InsulinkTable.AUTHORITY_URI, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void insertAnswersTheRowsUriAndTheOtherCallsHonourTheirSelection() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = InsulinkContract.InsulinkTable.AUTHORITY_URI;
        // parseId reads the trailing numeric segment of the URI that insert answers with, so an
        // insert that answers without a row id would fail here.
        long first = ContentUris.parseId(resolver.insert(uri, row("u1", "A")));
        long second = ContentUris.parseId(resolver.insert(uri, row("u1", "B")));
        resolver.insert(uri, row("u2", "A"));
        // Ids grow with each insert, so the second row's id is above the first's.
        assertTrue(second > first);

        assertEquals(2, count(resolver, "uid = ?", "u1"));
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        // Of the three rows u1/A, u1/B and u2/A, only u1/B matches, so update reports 1 and u1/A
        // is the only undeleted u1 row left.
        assertEquals(1, resolver.update(uri, deleted, "uid = ? AND uuid = ?", new String[]{"u1", "B"}));
        assertEquals(1, count(resolver, "uid = ? and deleted = 0", "u1"));
        // uuid A matches u1/A and u2/A whatever their deleted flag, so 2 rows go and only u1/B
        // remains for the unfiltered count.
        assertEquals(2, resolver.delete(uri, "uuid = ?", new String[]{"A"}));
        assertEquals(1, count(resolver, null));
    }

    /**
     * Querying a path that no contract names must throw IllegalArgumentException rather than
     * return an empty cursor.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aPathThatNoContractNamesIsRefused() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.mirelor.oversea/unknown_table"), null, null, null, null);
    }
}
