package com.mirelor.data.main;

/**
 * Holds the data tab for the callbacks of its server messages.
 */
class DataMessageHolder {
    final DataFragment fragment;

    DataMessageHolder(DataFragment fragment) {
        this.fragment = fragment;
    }
}
