/*
 * Defines content URI constants for three tables that share one content authority; each nested
 * class pairs a table path with a URI ending in that same path.
 */
package com.mirelor.insulink;

import android.net.Uri;

import com.mirelor.common.database.BaseContract;

/**
 * Insulink Contract
 */
public class InsulinkContract extends BaseContract {

    /**
     * Pen record table; its URI ends with PATH, so a change to one has to be made in both.
     */
    public static final class InsulinkTable{
        /**
         * Table Path
         */
        public static final String PATH = "insulink_table";

        /**
         * Authority Uri
         */
        public static final Uri AUTHORITY_URI = Uri
                .parse("content://com.mirelor.oversea/insulink_table");

    }
    /**
     * Plan table, with the same path and URI pairing.
     */
    public static final class PlanTable{
        /**
         * Table Path
         */
        public static final String PATH = "insulinkplan_table";

        /**
         * Authority Uri
         */
        public static final Uri AUTHORITY_URI = Uri
                .parse("content://com.mirelor.oversea/insulinkplan_table");

    }

    /**
     * Version table, with the same pairing.
     */
    public static final class VersionTable{
        /**
         * Table Path
         */
        public static final String PATH = "insulink_version";

        /**
         * Authority Uri
         */
        public static final Uri AUTHORITY_URI = Uri
                .parse("content://com.mirelor.oversea/insulink_version");

    }
}
