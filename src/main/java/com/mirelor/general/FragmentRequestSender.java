/*
 * Carries a reference to the record tab so that request callbacks can reach it; it adds no
 * behaviour.
 */
package com.mirelor.general;

/**
 * Holds the record tab for the request callbacks that report back to it (MessageToastCallback).
 */
class FragmentRequestSender {
    final RecordFragment fragment;

    FragmentRequestSender(RecordFragment fragment) {
        this.fragment = fragment;
    }
}
