/*
 * Checks that UserModel.getValuesFromCursor fills a model from one row of the users table and
 * decrypts its stal column. An in-memory SQLite table gets two rows: one whose stal is encrypted
 * the way this test builds it, and one whose stal is plain text. A cursor ordered by displayname
 * then hands each row to a fresh model.
 */
package com.mirelor.oldVersion.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @Test
    public void readsAUserRowWithItsEncryptedFieldDecrypted() throws Exception {
        // The stal value for the first row is AES encrypted, with the MD5 digest of the UTF-8
        // bytes of "name" as the key, then Base64 encoded. The assertion on getStal expects the
        // plain text back, so this key and mode must match what the model decrypts with.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                MessageDigest.getInstance("MD5").digest("name".getBytes(StandardCharsets.UTF_8)), "AES"));
        String stal = Base64.getEncoder().encodeToString(cipher.doFinal("s3cret".getBytes(StandardCharsets.UTF_8)));
        // Passing null to create gives an in-memory database, so nothing is written to disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + UserModel.TABLE
                + " (displayname TEXT, email TEXT, temp INTEGER, actived INTEGER, stal TEXT, userclass TEXT, password TEXT)");
        // Values follow the column order of the CREATE TABLE above; temp 0 and actived 1 make this
        // row an active, non-temporary user.
        db.execSQL("INSERT INTO users VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {"Ann", "a@x", 0, 1, stal, "p", "pw"});
        // This stal is not valid ciphertext, and the model is expected to return null for it
        // rather than the raw text.
        db.execSQL("INSERT INTO users VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {"Bob", "b@x", 1, 0, "not-encrypted", "p", "pw"});
        // Ordering by displayname puts the encrypted row first, so moveToFirst and moveToNext
        // reach the rows in the order the assertions expect.
        Cursor cursor = db.rawQuery("SELECT * FROM users ORDER BY displayname", null);

        cursor.moveToFirst();
        UserModel ann = new UserModel();
        ann.getValuesFromCursor(cursor);
        assertEquals("Ann", ann.getDisplayName());
        assertEquals("a@x", ann.getEmail());
        assertEquals("s3cret", ann.getStal());
        assertEquals("pw", ann.getPassword());
        assertTrue(ann.isActive());
        assertFalse(ann.isTempUser());

        cursor.moveToNext();
        UserModel bob = new UserModel();
        bob.getValuesFromCursor(cursor);
        assertNull(bob.getStal());
        assertTrue(bob.isTempUser());
        cursor.close();
    }
}
