/*
 * Registers the ranking screens in the module's route table, so that route code 9001 opens
 * RankingUser.
 */
package com.mirelor.rankinglist.module;

import android.content.Context;

import com.mirelor.common.module.BaseModule;
import com.mirelor.rankinglist.main.RankingUser;

/**
 * The ranking screens opened by route code: a user's page (9001, extras name and uid).
 */
public class RankingModule extends BaseModule {

    public RankingModule(Context context) {
        super(context);
        activityMap.put(9001, RankingUser.class);
    }
}
