/*
 * Posted by RefreshTask so that the AdUnit's request runs on the Handler's thread.
 */
package jp.co.bridano.overlay;

class RefreshRunnable implements Runnable {
    final RefreshTask timerTask;
    RefreshRunnable(RefreshTask r) {

        this.timerTask = r;
    }

    @Override
    public void run() {
        timerTask.owner.request();
    }
}
