/*
 * Stand-in for the Samsung Health data platform (com.samsung.android.sdk.healthdata), not served
 * here. The platform holds no data on this machine: a read hands its result an empty cursor with the
 * properties asked for (status 1, or 0 when the store is not connected).
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

public class HealthDataResolver {

    public static class ReadRequest {
        final String[] properties;

        ReadRequest(String[] properties) {
            this.properties = properties;
        }

        public static class Builder {
            private String[] properties = new String[0];

            /** Every data type reads alike: the platform holds none here. */
            public Builder setDataType(String dataType) {
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(properties);
            }
        }
    }

    public static class ReadResult {
        private final int status;
        private final Cursor cursor;

        public ReadResult(int status, Cursor cursor) {
            this.status = status;
            this.cursor = cursor;
        }

        public int getStatus() {
            return status;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    private final HealthDataStore store;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        // The handler is ignored here; the SDK delivers results through it.
        this.store = store;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (!store.isConnected()) {
            return new HealthResultHolder<>(new ReadResult(0, null));
        }
        // Always an empty cursor here, whatever is stored.
        return new HealthResultHolder<>(new ReadResult(1, new MatrixCursor(request.properties)));
    }
}
