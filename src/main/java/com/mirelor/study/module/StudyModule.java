/*
 * Registers the study activities in activityMap, inherited from BaseModule, under their route
 * codes, so that code 23003 or 23007 maps to the activity class to open.
 */
package com.mirelor.study.module;

import android.content.Context;

import com.mirelor.common.module.BaseModule;
import com.mirelor.study.act.ArticleActivity;
import com.mirelor.study.act.StudyFoodLibActivity;

/**
 * The study screens opened by route code: the food library (23003) and an article (23007,
 * extra did).
 */
public class StudyModule extends BaseModule {

    public StudyModule(Context context) {
        super(context);
        activityMap.put(23003, StudyFoodLibActivity.class);
        activityMap.put(23007, ArticleActivity.class);
    }
}
