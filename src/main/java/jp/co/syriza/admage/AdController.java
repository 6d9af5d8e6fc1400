/*
 * Groups ad locations and starts or pauses their refresh timers as one unit. Controllers chain:
 * show() makes a dialog's controller the child of this one, and only the innermost controller's
 * locations run. Stopping that child restarts the parent and unlinks it. The status field is
 * shared down the chain: it stays null until a response reports, and null counts as enabled.
 */
package jp.co.syriza.admage;

import java.util.ArrayList;

public class AdController {
	protected ArrayList<AdLocation> list;
	/**
	 * Zero while running; otherwise the time the locations were paused.
	 */
	private long stopTime;
	private AdController parentController;
	private AdController childController;
	private AdDialog dialog;	
	Boolean status;
	
	protected AdController() {
		list = new ArrayList<>();
		status = null;
		stopTime = 0;
		parentController = null;
		childController = null;
		dialog = null;
	}
	
	public AdController(AdDialog dialog) {
		list = new ArrayList<>();
		status = null;
		stopTime = 0;
		parentController = null;
		childController = null;
		this.dialog = dialog;
	}
	
	/**
	 * Passes each location how long it was paused, so its next request shifts by that much. For
	 * example, stopped at 10,000 and restarted at 25,000 passes 15,000.
	 */
	protected void _start() {
		long time = 0;
		if (stopTime != 0) {
			time = System.currentTimeMillis() - stopTime;
		}
		stopTime = 0;
		for (AdLocation location : list) {
			location.start(time);
		}
	}

	/**
	 * The zero check keeps the first stop time when stop is called more than once.
	 */
	protected void _stop() {
		if (stopTime == 0) {
			stopTime = System.currentTimeMillis();
			for (AdLocation location : list) {
				location.stop();
			}
		}
	}

	public boolean add(AdLocation location) {
		// A location belongs to at most one controller, so a second add of the same location is
		// refused.
		if (!location.setParent(this)) {
			return false;
		}
		list.add(location);
		return true;
	}
	
	public void dismissDialog() {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	protected boolean getStatus() {
		return ((status == null) || status);
	}
	
	protected void setParent(AdController controller) {
		parentController = controller;
		if (parentController != null) {
			status = parentController.status;
		}
	}
	
	/**
	 * Only the first value is kept. When this is a child whose dialog is not yet showing, true
	 * shows the dialog and false stops it, which hands control back to the parent.
	 */
	protected void setStatus(boolean value) {
		if (status == null) {
			status = value;
		}
		if ((parentController != null) && (dialog != null) && !dialog.isShowing()) {
			if (parentController.status == null) {
				parentController.status = value;
			}
			if (value) {
				dialog.show();
			} else {
				stop();
			}
		}
	}

	/**
	 * Replaces any current child, stopping the old one first. Nothing changes when the status is
	 * false.
	 */
	protected void show(AdDialog dialog) {
		if (getStatus()) {
			if (childController != null) {
				childController.setParent(null);
				childController._stop();
			}
			childController = dialog.adController;
			childController.setParent(this);
			childController.start();
		}
	}

	public void start() {
		if (childController == null) {
			if (parentController != null) {
				parentController._stop();
			}
			_start();
		} else {
			childController._start();
		}
	}

	public void start(String locationId) {
		if ((locationId == null) || (locationId.length() == 0)) {
			return;
		}
		for (AdLocation location : list) {
			if (locationId.equals(location.getLocationId())) {
				location.optionStart();
			}
		}
	}

	/**
	 * The innermost controller stops itself, clears the parent's link to it and restarts the
	 * parent. A controller with a child only pauses that child.
	 */
	public void stop() {
		if (childController == null) {
			_stop();
			if (parentController != null) {
				parentController.childController = null;
				parentController.start();
				parentController = null;
			}
		} else {
			childController._stop();
		}
	}

	public void stop(String locationId) {
		if ((locationId == null) || (locationId.length() == 0)) {
			return;
		}
		for (AdLocation location : list) {
			if (locationId.equals(location.getLocationId())) {
				location.optionStop();
			}
		}		
	}

}
