/*
 * Runs on the Handler's thread and starts the location's request.
 */
package jp.co.syriza.admage;

class RequestRunnable implements Runnable {
	final RequestTimerTask task;

	RequestRunnable(RequestTimerTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.location.request();
	}
}
