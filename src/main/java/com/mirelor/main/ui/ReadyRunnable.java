package com.mirelor.main.ui;

/** Once the tabs are up: the title bar takes the look of the tab shown first. */
class ReadyRunnable implements Runnable {
    final MainActivity a;

    ReadyRunnable(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        a.setCurrentFragmentIndex(a.tabHost.getCurrentTab());
    }
}
