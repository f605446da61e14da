package com.mirelor.common.ui.activities;

/**
 * The base of the app's secondary screens: the title bar with its back button, from
 * BaseBaseActivity.
 */
public class BaseActivity extends BaseBaseActivity {
}
