/*
 * Checks that tapping a comment's head image calls the head listener only for a named commenter
 * with an sn, and shows a toast instead for the anonymous name.
 */
package com.mirelor.askdoctor.main.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.UserCommentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCommentClickListenerTest {

    @Test
    public void aHeadTapOpensTheNamedCommenterAndOnlyToastsTheAnonymousOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCommentView view = new UserCommentView(activity);
        // An array, because the lambda can capture only effectively final locals; it holds the
        // last name and sn reported.
        final String[] clicked = new String[2];
        view.setOnHeadClickListener((name, sn) -> {
            clicked[0] = name;
            clicked[1] = sn;
        });
        UserCommentItem item = new UserCommentItem();

        // The resource's anonymous name makes the commenter anonymous, even with an sn.
        item.setUser(activity.getString(R.string.ask_doctor_anony_user));
        item.setUser_sn("s1");
        view.setComment(item);
        view.headImage.performClick();
        assertNull(clicked[0]);
        assertEquals(activity.getString(R.string.ask_doctor_anony_user), ShadowToast.getTextOfLatestToast());

        item.setUser("Ann");
        item.setUser_sn(null);
        view.setComment(item);
        view.headImage.performClick();
        // Still null from the first case, so a named commenter without an sn also reaches no
        // listener.
        assertNull(clicked[0]);

        item.setUser_sn("s2");
        // The same item is reused; setComment is called again so the view takes the changed
        // fields.
        view.setComment(item);
        view.headImage.performClick();
        assertArrayEquals(new String[] {"Ann", "s2"}, clicked);
    }
}
