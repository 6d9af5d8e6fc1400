/*
 * Fires on the Timer's thread and, unless its AdUnit has gone idle, posts a RefreshRunnable to the
 * Handler.
 */
package jp.co.bridano.overlay;

import android.os.Handler;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final AdUnit owner;
    private final Handler handler;
    RefreshTask(AdUnit owner, Handler handler) {
        super();

        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Catches a pause or cancel that happened after the timer was scheduled.
        if(owner.idle) {
            return;
        }

        handler.post(new RefreshRunnable(this));
    }
}
