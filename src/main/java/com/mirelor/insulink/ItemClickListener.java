/*
 * Click handler that removes the plan at host.position through host.adapter.outer.removePlan,
 * reading the position at click time.
 */
package com.mirelor.insulink;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final InsulinkListHost host;
    ItemClickListener(InsulinkListHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.adapter.outer.removePlan(host.position);
    }

}
