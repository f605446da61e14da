/*
 * Ties a plan list's Rows to one position, and Rows to the PlanOwner that removes plans, so a
 * holder of the host can call adapter.outer.removePlan(position).
 */
package com.mirelor.insulink;

/**
 * A row of a plan list, for ItemClickListener: the list's rows and the row's position.
 */
class InsulinkListHost {
    final Rows adapter;
    final int position;

    InsulinkListHost(Rows adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /** The rows of a plan list and the screen that owns them. */
    static class Rows {
        final PlanOwner outer;

        Rows(PlanOwner outer) {
            this.outer = outer;
        }
    }

    /** A screen whose plan rows can be removed. */
    interface PlanOwner {
        void removePlan(int position);
    }
}
