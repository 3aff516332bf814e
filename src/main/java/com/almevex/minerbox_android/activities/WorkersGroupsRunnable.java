/*
 * When run, calls the static WorkersGroupsActivity refresh handler for type 0 and the
 * stop-refreshing handler for any other type, passing the stored activity.
 */
package com.almevex.minerbox_android.activities;

public final class WorkersGroupsRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final WorkersGroupsActivity activity;

    public WorkersGroupsRunnable(WorkersGroupsActivity workersGroupsActivity, int i) {
        this.type = i;
        this.activity = workersGroupsActivity;
    }

    @Override
    public final void run() {
        // Any value other than 0, negatives included, stops refreshing instead of starting it.
        switch (this.type) {
            case 0:
                WorkersGroupsActivity.refreshWorkersGroups(this.activity);
                return;
            default:
                WorkersGroupsActivity.stopRefreshing(this.activity);
                return;
        }
    }
}
