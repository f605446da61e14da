/*
 * Registers the settings screens in the inherited activityMap under their route codes, so the
 * router can open each screen by number. The map is filled in the constructor, so it is complete
 * as soon as the module exists.
 */
package com.mirelor.settings.module;

import android.content.Context;

import com.mirelor.common.module.BaseModule;
import com.mirelor.settings.main.AddNoticeEmailActivity;
import com.mirelor.settings.main.AppPrivateConfigurationActivity;
import com.mirelor.settings.main.FriendChoiceActivity;
import com.mirelor.settings.main.SettingsTestInfrom;
import com.mirelor.settings.main.SettingsUseGuide;

/**
 * The settings screens opened by route code: the test notifications (1002), the user guide
 * (1003, "use help" on the more tab), the app information (1004, "about"), and the test
 * notifications' choice of friends (1007) and e-mail recipient (1009).
 */
public class SettingsModule extends BaseModule {

    public SettingsModule(Context context) {
        super(context);
        activityMap.put(1002, SettingsTestInfrom.class);
        activityMap.put(1003, SettingsUseGuide.class);
        activityMap.put(1004, AppPrivateConfigurationActivity.class);
        activityMap.put(1007, FriendChoiceActivity.class);
        // Route 1009 maps to the e-mail subclass; this is how EmailItemClickListener reaches the
        // e-mail form of the contacts screen.
        activityMap.put(1009, AddNoticeEmailActivity.class);
    }
}
