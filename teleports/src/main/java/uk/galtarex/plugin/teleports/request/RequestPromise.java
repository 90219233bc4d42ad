/*
 * Wraps one request's callback so it fires at most once: the first of accept, deny, cancel or
 * expire wins and later calls do nothing.
 */
package uk.galtarex.plugin.teleports.request;

class RequestPromise {

	RequestCallback callback;
	
	public RequestCallback getCallback() {
		return this.callback;
	}
	
	public void setCallback(final RequestCallback callback) {
		this.callback = callback;
	}

	boolean completed = false;
	
	public boolean isCompleted() {
		return this.completed;
	}

	public void setCompleted() {
		this.completed = true;
	}
	
	/**
	 * setCallback must be called before any completion method.
	 */
	void complete(final RequestResult result) {
		if (!this.isCompleted()) {
			this.setCompleted();
			this.getCallback().run(result);
		}
	}
	
	public void accept() {
		this.complete(RequestResult.ACCEPT);
	}

	public void cancel() {
		this.complete(RequestResult.CANCEL);
	}

	public void deny() {
		this.complete(RequestResult.DENY);
	}

	public void expire() {
		this.complete(RequestResult.EXPIRE);
	}

	
}
