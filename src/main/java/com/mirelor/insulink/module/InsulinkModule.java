/*
 * Maps the integer request codes 25009 to 25016 to the insulin screens in the activityMap
 * inherited from BaseModule. getInstance keeps one shared instance of the module.
 */
package com.mirelor.insulink.module;

import android.content.Context;

import com.mirelor.common.module.BaseModule;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.ConnectInsulinkListActivity;
import com.mirelor.insulink.InsulinkDetailActivity;
import com.mirelor.insulink.InsulinkPlanActivity;
import com.mirelor.insulink.InsulinkQuestionActivity;
import com.mirelor.insulink.InsulinkRecoveryActivity;
import com.mirelor.insulink1.InsulinkDataActivity;
import com.mirelor.insulink1.UpdateInsulinkActivity;

public class InsulinkModule extends BaseModule{

    /**
     * volatile lets the unsynchronized first null check in getInstance see only a fully built
     * instance from another thread.
     */
    private static volatile InsulinkModule singleton = null;


    public InsulinkModule(Context context) {
        super(context);
        // Registers this module's activities under their request codes
        activityMap.put(25009, ConnectInsulinkActivity.class);
        activityMap.put(25010, ConnectInsulinkListActivity.class);
        activityMap.put(25011, InsulinkQuestionActivity.class);
        activityMap.put(25012, InsulinkDetailActivity.class);
        activityMap.put(25013, InsulinkPlanActivity.class);
        activityMap.put(25014, InsulinkDataActivity.class);
        activityMap.put(25015, UpdateInsulinkActivity.class);
        activityMap.put(25016, InsulinkRecoveryActivity.class);


    }





    /**
     * The first null check avoids taking the lock once the instance exists. The second check
     * inside the lock stops two threads from each building one. The context is used only by the
     * first call, and later calls return the same object whatever context they pass.
     */
    public static InsulinkModule getInstance(Context context) {
        if(singleton == null) {
            synchronized(InsulinkModule.class) {
                if(singleton == null) {
                    singleton = new InsulinkModule(context);
                }
            }
        }

        return singleton;
    }

}
