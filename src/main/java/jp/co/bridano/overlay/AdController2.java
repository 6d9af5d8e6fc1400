/*
 * Coordinates a chain of ad dialogs: each controller owns its AdUnit items and at most one active
 * child, and only the innermost controller's units keep timers running. Starting a controller
 * pauses its parent and resumes its own units, crediting the time they spent paused; stopping it
 * pauses its units, detaches it and restarts the parent. showState starts unknown (null), is
 * copied from the parent on attach and is fixed by the first handleShown result; canShow treats
 * unknown as allowed.
 */
package jp.co.bridano.overlay;

import java.util.ArrayList;

public class AdController2 {
    protected ArrayList<AdUnit> items = new ArrayList<>();
    private long pausedAt = 0;
    private AdController2 parent = null;
    private AdController2 child = null;
    private AdDialog dialog = null;
    Boolean showState = null;

    protected AdController2() {

    }

    public AdController2(AdDialog d) {
        dialog = d;
    }

    protected void setParent(AdController2 p) {
        parent = p;
        if(parent != null) {
            showState = parent.showState;
        }
    }

    /**
     * A child that is being replaced is detached and paused first, so its units stop their timers
     * before the new child starts.
     */
    protected void runChild(AdDialog d) {
        if(!canShow()) {
            return;
        }

        if(child != null) {
            child.setParent(null);
            child.pause();
        }
        child = d.adController;
        child.setParent(this);
        child.start();
    }

    protected void handleShown(boolean shown) {
        if(showState == null) {
            showState = shown;
        }
        if(parent == null || dialog == null || dialog.isShowing()) {
            return;    // すでに表示されているダイアログの場合はスキップ
        }

        // The parent also takes the first known result if it has none yet, so later children copy
        // it through setParent.
        if(parent.showState == null) {
            parent.showState = shown;
        }
        // A positive result shows the dialog; a negative one stops this controller, which hands
        // control back to the parent.
        if(shown) {
            dialog.show();
        } else {
            stop();
        }
    }

    protected boolean canShow() {
        return showState == null || showState;
    }

    public boolean add(AdUnit item) {
        if(!item.attachParent(this)) {
            return false;
        }

        items.add(item);
        return true;
    }

    protected void resume() {
        // lap is the time spent paused, or 0 if never paused; for example, paused at 10,000 ms and
        // resumed at 13,000 ms gives 3,000, which each unit adds to its due time.
        long lap = pausedAt != 0 ? System.currentTimeMillis() - pausedAt : 0;
        pausedAt = 0;
        for(AdUnit item : items) {
            item.onElapsed(lap);
        }
    }

    protected void pause() {
        // Repeated pauses keep the first timestamp, so lap covers the whole pause.
        if(pausedAt == 0) {
            pausedAt = System.currentTimeMillis();
            for(AdUnit item : items) {
                item.cancelTimer();
            }
        }
    }

    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void start() {
        if(child == null) {
            if(parent != null) {
                parent.pause();
            }
            resume();
        } else {
            child.resume();
        }
    }

    public void start(String locationId) {

        if(locationId == null || locationId.length() == 0) {
            return;
        }
        
        for(AdUnit item : items) {
        	if(locationId.equals(item.getLocationId())) {
	        	item.resume();
        	}
        }
    }

    public void stop() {
        if(child == null) {
            pause();
            if(parent != null) {
                // The parent's child is cleared before parent.start, so start takes the resume
                // branch instead of forwarding to this stopped controller.
                parent.child = null;
                parent.start();
                parent = null;
            }
        } else {
            child.pause();
        }
    }

    public void stop(String locationId) {
        
        if(locationId == null || locationId.length() == 0) {
            return;
        }
        
        for(AdUnit item : items) {
            if(locationId.equals(item.getLocationId())) {
                item.pause();
            }
        }
    }
}
