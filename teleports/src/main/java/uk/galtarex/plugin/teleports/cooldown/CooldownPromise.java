/*
 * Holds one cooldown's callback and fires it at most once, so the first result wins and later
 * completions are ignored.
 */
package uk.galtarex.plugin.teleports.cooldown;

class CooldownPromise {

	CooldownCallback callback;

	public CooldownCallback getCallback() {
		return callback;
	}

	public void setCallback(CooldownCallback callback) {
		this.callback = callback;
	}

	boolean completed = false;

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted() {
		this.completed = true;
	}
	
	/**
	 * The callback must be set before this runs.
	 */
	public void complete(CooldownResult result) {
		if (!isCompleted()) {
			setCompleted();
			getCallback().run(result);
		}
	}

}
