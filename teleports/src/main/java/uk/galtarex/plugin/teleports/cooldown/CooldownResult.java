/*
 * Outcomes of a cooldown: elapsed, broken by moving or teleporting, or cancelled.
 */
package uk.galtarex.plugin.teleports.cooldown;

enum CooldownResult {
	ACCEPT,
	DENY,
	CANCEL
}
