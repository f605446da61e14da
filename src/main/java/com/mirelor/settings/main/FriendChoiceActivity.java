/*
 * Lists the signed-in user's friends from FriendDao in a multiple-choice list and checks each
 * friend whose did matches a notice in the handed-in list. On save, every row's checked state is
 * compared with that list. A newly checked friend gets a new FRIEND notice inserted, and an
 * unchecked friend that has a notice has it deleted. The list follows the database only where a
 * row was reported changed. One sync event for the user follows, and the updated list goes back as
 * the result.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.settings.db.NoticeDatabase;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.sync.SyncEventSender;

import java.util.ArrayList;

/**
 * The choice of friends to be told of the tests (route 1007): the signed-in user's friends, those
 * in the handed-in "friend_list" checked. Save stores the change and returns the chosen friends'
 * notices under "friend_list".
 */
public class FriendChoiceActivity extends BaseActivity implements View.OnClickListener {

    private String sn;
    private ArrayList<ModelFriend> friends;
    /**
     * Starts as the caller's notices and is kept in step with the database on save; this list is
     * what goes back to the caller.
     */
    private ArrayList<ModelSettingNotice> chosen;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_friend_choice);
        setTitle(getString(R.string.test_notify_add_friends));
        sn = ((AppContext) getApplicationContext()).getActiveUser().getSn();
        friends = FriendDao.getInstance(this).queryFriends(sn);
        chosen = getIntent().getParcelableArrayListExtra("friend_list");
        // Names are built in friends order, so list row i is friends.get(i); both the checking
        // loop and onClick rely on this index match.
        String[] names = new String[friends.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = friends.get(i).getName();
        }
        listView = (ListView) findViewById(R.id.friend_choice_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.length; i++) {
            // A row is checked when some notice in chosen has the friend's did; for example, with
            // friends A and B and one notice for B, only row 1 is checked.
            listView.setItemChecked(i, find(friends.get(i).getDid()) != null);
        }
        findViewById(R.id.friend_choice_save).setOnClickListener(this);
    }

    /**
     * Returns the first notice whose did equals the given did, or null; it is called once per
     * friend, so the work grows with friends times notices.
     */
    private ModelSettingNotice find(String did) {
        for (ModelSettingNotice notice : chosen) {
            if (did.equals(notice.getDid())) {
                return notice;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        NoticeDatabase database = NoticeDatabase.getInstance(this);
        for (int i = 0; i < friends.size(); i++) {
            ModelFriend friend = friends.get(i);
            ModelSettingNotice notice = find(friend.getDid());
            // Only a change of state touches the database: a checked friend that already has a
            // notice, or an unchecked friend without one, is left as is.
            if (listView.isItemChecked(i) && notice == null) {
                notice = new ModelSettingNotice();
                notice.setUid(sn);
                notice.setType(NoticeType.FRIEND);
                notice.setDid(friend.getDid());
                notice.setName(friend.getName());
                notice.setNotice(true);
                notice.markModify();
                if (database.insertNotice(notice) > 0) {
                    // The notice joins chosen only when the insert reports a row, so the returned
                    // list matches what was stored.
                    chosen.add(notice);
                }
            } else if (!listView.isItemChecked(i) && notice != null) {
                notice.markModify();
                if (database.deleteNotice(notice) > 0) {
                    // Likewise, a notice leaves chosen only when the delete reports a row; on
                    // failure it stays and the friend still counts as chosen.
                    chosen.remove(notice);
                }
            }
        }
        // One sync event covers all the changes, and it is sent even when nothing changed.
        SyncEventSender.sendSyncEvent(this, 1002, sn, true, false);
        // The result holds every chosen friend's notice, the ones already there as well as the new
        // ones.
        setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("friend_list", chosen));
        finish();
    }
}
