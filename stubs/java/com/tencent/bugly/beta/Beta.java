// Stand-in for the Bugly upgrade SDK (not served here): the upgrade check finds nothing to do.
package com.tencent.bugly.beta;

public class Beta {

    /**
     * Empty here; Bugly asks its server for an upgrade.
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
