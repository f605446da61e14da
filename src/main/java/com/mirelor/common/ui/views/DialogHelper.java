package com.mirelor.common.ui.views;

/**
 * Holder of a list's open dialog (InsulinkPlanAdapter keeps one per list).
 */
public class DialogHelper {
}
