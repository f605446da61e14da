/*
 * Runnable that passes the third entry of the fragment's fileInfo array to saveFoodPhoto. It reads
 * the array when it runs, not when it is built.
 */
package com.mirelor.general;

/**
 * Saves the photo just taken as a food record, off the UI thread.
 */
class SyncRunnable implements Runnable {
    final RecordFragment fragment;

    SyncRunnable(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.saveFoodPhoto(fragment.fileInfo[2]);
    }
}
