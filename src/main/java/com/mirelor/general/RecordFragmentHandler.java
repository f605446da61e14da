/*
 * Drives the fragment's progress dialog and one toast from numeric message codes. Code 3 shows the
 * dialog, 4 hides it and 8 shows the already-added-data toast. Other codes are ignored.
 */
package com.mirelor.general;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class RecordFragmentHandler extends Handler {
    final RecordFragment fragment;

    RecordFragmentHandler(RecordFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Dismissing only while showing makes repeated 4 messages harmless.
            case 4:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                break;
            // Showing is skipped when the dialog is already up, or when the fragment has no
            // activity or its activity is finishing, since a dialog needs a live window.
            case 3:
                if (!fragment.progressDialog.isShowing())
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        fragment.progressDialog.show(fragment.getActivity(), null);
                    }
                break;
            case 8:
                ToastUtils.ToastMessage(fragment.context, R.string.had_add_data);
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
