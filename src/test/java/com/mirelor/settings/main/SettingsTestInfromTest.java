/*
 * Exercises the notification-recipient screen, which lists the active user's phone contacts,
 * friends and e-mail addresses in three lists and lets them be added, edited, switched and
 * deleted. Each test logs "u1" in, seeds NoticeDatabase through store, builds SettingsTestInfrom
 * and drives it by clicks. Add and edit actions start a child screen; open checks which screen was
 * started and builds it from that intent, and save clicks its save button and hands its result
 * back to SettingsTestInfrom, so the list and the database can be checked afterwards. Contacts
 * answers the screen's phone book queries when a contact is picked.
 */
package com.mirelor.settings.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.data.common.DataAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.settings.db.NoticeDatabase;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.view.AccountListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsTestInfromTest {

    /** The phone book: one contact (id 7) with one number, its data row 31. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as ready; it keeps no data beyond the rows query
         * builds each time.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A path containing "phones" is treated as the number lookup for one contact: it
            // yields a row only when the first selection argument is contact id 7, else an empty
            // cursor. Any other URI, such as the picked data row, answers with data row 31 of
            // contact 7, so a pick resolves to contact 7 and then to its single number.
            if (uri.getPath().contains("phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
                if ("7".equals(args[0])) {
                    // The number keeps its dash and space; the screen is expected to store it as
                    // 13800138000, digits only.
                    phones.addRow(new Object[]{"138-0013 8000", "Bob"});
                }
                return phones;
            }
            MatrixCursor picked = new MatrixCursor(new String[]{Phone._ID, Phone.CONTACT_ID});
            picked.addRow(new Object[]{"31", "7"});
            return picked;
        }

        /**
         * The screen only reads from this provider, so type lookups and writes return null or
         * zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set again before every test by logIn; the store helper and the assertions read and write
     * through it.
     */
    private NoticeDatabase db;
    private AppContext app;

    /**
     * Runs before each test so that both the activity and store see "u1" as the active user.
     */
    @Before
    public void logIn() {
        app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        db = NoticeDatabase.getInstance(app);
    }

    private ModelSettingNotice store(NoticeType type, String mobile, boolean on) {
        ModelSettingNotice notice = new ModelSettingNotice();
        notice.setUid("u1");
        notice.setType(type);
        notice.setName("n" + mobile);
        notice.setMobile(mobile);
        notice.setEmail(type == NoticeType.EMAIL ? mobile + "@example.com" : null);
        notice.setNotice(on);
        db.insertNotice(notice);
        return notice;
    }

    /**
     * Returns the value text of a list row: the number for contacts, the mobile for friends and
     * the address for e-mails, as the tests below expect.
     */
    private static String rowText(AccountListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.notice_value)).getText().toString();
    }

    /** The screen that activity opened by route, run; save on it hands its result back. */
    private static Activity open(SettingsTestInfrom activity, Class<? extends Activity> screen) {
        // Takes the next started intent off the activity's queue, so each call consumes one start;
        // the class check fails the test if another screen was opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void save(SettingsTestInfrom activity, Activity screen, int saveId) {
        // Clicking save makes the child set its result. Passing the child's own start intent as
        // the request lets Robolectric match it to the request code the parent used, so the
        // parent's result handler runs with that code and the child's result.
        screen.findViewById(saveId).performClick();
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(activity).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void chosenFriendsReplaceTheFriendRecipients() {
        // Two friends exist and one stored FRIEND recipient points at "u2", so the choice screen
        // opens with row 0 already checked.
        FriendDao.getInstance(app).insertFriend(new ModelFriend("u1", "u2", "Bob"));
        FriendDao.getInstance(app).insertFriend(new ModelFriend("u1", "u3", "Cy"));
        ModelSettingNotice bob = store(NoticeType.FRIEND, null, true);
        bob.setDid("u2");
        db.updateNotice(bob);
        SettingsTestInfrom activity = Robolectric.buildActivity(SettingsTestInfrom.class).setup().get();
        activity.findViewById(R.id.settings_add_friends_button).performClick();
        Activity choice = open(activity, FriendChoiceActivity.class);
        ListView list = (ListView) choice.findViewById(R.id.friend_choice_list);
        assertTrue(list.isItemChecked(0));
        // The first click unchecks the existing friend and the second checks "u3", so after
        // saving, both the list and the database hold only "u3".
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        save(activity, choice, R.id.friend_choice_save);

        AccountListView friends = (AccountListView) activity.findViewById(R.id.settings_friends_list);
        assertEquals(1, friends.getChildCount());
        assertEquals("Cy", ((TextView) friends.getChildAt(0).findViewById(R.id.notice_name)).getText().toString());
        assertEquals("u3", db.queryNoticeByNoticeType("u1", NoticeType.FRIEND).get(0).getDid());
        assertEquals(1, db.queryNoticeByNoticeType("u1", NoticeType.FRIEND).size());
    }

    @Test
    public void anEMailRecipientIsAddedAndEditedButAMalformedAddressRefused() {
        SettingsTestInfrom activity = Robolectric.buildActivity(SettingsTestInfrom.class).setup().get();
        activity.findViewById(R.id.settings_add_email_button).performClick();
        Activity screen = open(activity, AddNoticeEmailActivity.class);
        ((EditText) screen.findViewById(R.id.add_notice_name)).setText("Cy");
        ((EditText) screen.findViewById(R.id.add_notice_mobile)).setText("cy.example.com");
        // The address has no "@", so saving is refused with the format toast and the screen stays
        // open for a second try.
        screen.findViewById(R.id.add_notice_save).performClick();
        assertEquals(activity.getString(R.string.test_notify_email_format_worry), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.add_notice_mobile)).setText("cy@example.com");
        save(activity, screen, R.id.add_notice_save);
        AccountListView emails = (AccountListView) activity.findViewById(R.id.settings_email_list);
        assertEquals("cy@example.com", rowText(emails, 0));

        // Tapping a row reopens the edit screen for that recipient; saving a changed address must
        // update the row in place rather than add one, hence a count of 1.
        emails.getChildAt(0).performClick();
        screen = open(activity, AddNoticeEmailActivity.class);
        ((EditText) screen.findViewById(R.id.add_notice_mobile)).setText("cy@example.org");
        save(activity, screen, R.id.add_notice_save);
        assertEquals(1, emails.getChildCount());
        assertEquals("cy@example.org", rowText(emails, 0));
        assertEquals("cy@example.org", db.queryNoticeByNoticeType("u1", NoticeType.EMAIL).get(0).getEmail());
    }

    @Test
    public void anEleventhEnabledEMailIsAddedSwitchedOff() {
        // Ten enabled e-mail recipients reach the limit, so the eleventh is still stored, at index
        // 10, but switched off, and the over-limit toast is shown.
        for (int i = 0; i < 10; i++) {
            store(NoticeType.EMAIL, "e" + i, true);
        }
        SettingsTestInfrom activity = Robolectric.buildActivity(SettingsTestInfrom.class).setup().get();
        activity.findViewById(R.id.settings_add_email_button).performClick();
        Activity screen = open(activity, AddNoticeEmailActivity.class);
        ((EditText) screen.findViewById(R.id.add_notice_mobile)).setText("cy@example.com");
        save(activity, screen, R.id.add_notice_save);
        assertEquals(activity.getString(R.string.add_test_notify_contacts_over_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(db.queryNoticeByNoticeType("u1", NoticeType.EMAIL).get(10).isNotice());
    }

    @Test
    public void aDeleteReturnedByTheEditScreensTakesTheRowOffAndSyncs() {
        ModelSettingNotice contact = store(NoticeType.CONTACTS, "13800000001", true);
        store(NoticeType.CONTACTS, "13800000002", true);
        ModelSettingNotice email = store(NoticeType.EMAIL, "ann", true);
        SettingsTestInfrom activity = Robolectric.buildActivity(SettingsTestInfrom.class).setup().get();
        AccountListView contacts = (AccountListView) activity.findViewById(R.id.settings_message_list);
        AccountListView emails = (AccountListView) activity.findViewById(R.id.settings_email_list);
        // Broadcasts from seeding and building are cleared, so the final count holds only those
        // caused by the two deletes.
        shadowOf(app).clearBroadcastIntents();
        for (ModelSettingNotice notice : new ModelSettingNotice[]{contact, email}) {
            (notice == contact ? contacts : emails).getChildAt(0).performClick();
            db.deleteNotice(notice);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("notice", notice).putExtra("notice_action", DataAction.DATA_ACTION_DELETE.getActionId()));
        }
        assertEquals(1, contacts.getChildCount());
        assertEquals("13800000002", rowText(contacts, 0));
        assertEquals(0, emails.getChildCount());
        // One broadcast per returned delete, two in all, is expected for syncing.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void twoNoticesOfOneRecipientAreOneInASet() {
        // Two different addresses with the same did compare equal and hash alike, so the set keeps
        // only one of them.
        ModelSettingNotice stored = store(NoticeType.EMAIL, "ann", true);
        ModelSettingNotice synced = store(NoticeType.EMAIL, "ann.b", true);
        stored.setDid("d1");
        synced.setDid("d1");
        assertEquals(stored, synced);
        assertEquals(1, new HashSet<ModelSettingNotice>(Arrays.asList(stored, synced)).size());
    }

    @Test
    public void listsTheStoredRecipientsAndAddsAPickedPhoneContact() {
        store(NoticeType.CONTACTS, "13800000001", true);
        store(NoticeType.FRIEND, "f1", true);
        store(NoticeType.EMAIL, "ann", true);
        // Registered under the contacts authority before the activity is built, so the pick result
        // below resolves through Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SettingsTestInfrom activity = Robolectric.buildActivity(SettingsTestInfrom.class).setup().get();
        AccountListView contacts = (AccountListView) activity.findViewById(R.id.settings_message_list);
        assertEquals("13800000001", rowText(contacts, 0));
        assertEquals("f1", rowText((AccountListView) activity.findViewById(R.id.settings_friends_list), 0));
        assertEquals("ann@example.com", rowText((AccountListView) activity.findViewById(R.id.settings_email_list), 0));

        activity.findViewById(R.id.settings_add_contacts_button).performClick();
        // The add button first shows a two-button dialog; its centre button starts a picker for
        // phone entries, checked here by its MIME type.
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_center_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        // The returned URI ends in data row 31, which Contacts maps to contact 7 and its number;
        // the screen must add that number, digits only, as a second CONTACTS recipient with the
        // phone book's display name.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "31")));
        assertEquals(2, contacts.getChildCount());
        assertEquals("13800138000", rowText(contacts, 1));
        ModelSettingNotice added = db.queryNotice("u1", "13800138000");
        assertEquals(NoticeType.CONTACTS, added.getType());
        assertEquals("Bob", added.getName());
        assertEquals(activity.getString(R.string.add_test_notify_contacts_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEleventhEnabledContactIsRefusedAndADeletedOneLeavesTheList() {
        for (int i = 0; i < 10; i++) {
            store(NoticeType.CONTACTS, "1380000000" + i, true);
        }
        // The eleventh contact is stored switched off; switching it on while ten are on is refused
        // with the over-limit toast and leaves it off in the database.
        store(NoticeType.CONTACTS, "13900000000", false);
        SettingsTestInfrom activity = Robolectric.buildActivity(SettingsTestInfrom.class).setup().get();
        AccountListView contacts = (AccountListView) activity.findViewById(R.id.settings_message_list);

        contacts.getChildAt(10).findViewById(R.id.notice_switch).performClick();
        assertEquals(activity.getString(R.string.add_test_notify_contacts_over_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(db.queryNotice("u1", "13900000000").isNotice());

        // A long press offers deletion; after confirming, idling the main looper lets the queued
        // work finish, so the first row is gone, ten remain and the next number is on top.
        contacts.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, contacts.getChildCount());
        assertEquals("13800000001", rowText(contacts, 0));
        assertEquals(10, db.queryNoticeByNoticeType("u1", NoticeType.CONTACTS).size());
        assertNotNull(db.queryNotice("u1", "13800000001"));
    }
}
