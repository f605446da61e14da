/*
 * Runs off the main thread. It removes the cache folder tree, then posts CACHE_CLEARED to the
 * fragment's handler, which shows the toast on the handler's thread.
 */
package com.mirelor.settings;

import java.io.File;

/**
 * Deletes what is left in the cache folder (the sub-folders with their content) and then says
 * so through the fragment's {@link UiHandler}.
 */
class CacheClearTask extends Thread {

    final MoreFragment fragment;
    final File cacheDir;

    CacheClearTask(MoreFragment fragment, File cacheDir) {
        this.fragment = fragment;
        this.cacheDir = cacheDir;
    }

    @Override
    public void run() {
        if (cacheDir != null) {
            delete(cacheDir);
        }
        fragment.uiHandler.sendEmptyMessage(UiHandler.CACHE_CLEARED);
    }

    /**
     * Children are deleted first, since File.delete fails on a folder that is not empty. Failed
     * deletions are ignored, and the folder passed in is removed too.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
