/*
 * Receives the final result of a teleport cooldown once it ends.
 */
package uk.galtarex.plugin.teleports.cooldown;

interface CooldownCallback {

	void run(CooldownResult result);

}
