/*
 * Holds the content URI and the path segment for the ranking table.
 */
package com.mirelor.rankinglist.provider;

import android.net.Uri;

import com.mirelor.common.database.BaseContract;

public final class RankingContract extends BaseContract  {

    public static final class RankingTable {
        /**
         * Matches the last path segment of AUTHORITY_URI.
         */
        public static final String PATH = "ranking";
        /** The content uri of the ranking table */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea/ranking");
    }


}
