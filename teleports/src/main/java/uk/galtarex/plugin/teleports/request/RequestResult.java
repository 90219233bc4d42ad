/*
 * How a teleport request ended: accepted, denied, timed out, or cancelled.
 */
package uk.galtarex.plugin.teleports.request;

enum RequestResult {
	ACCEPT,
	DENY,
	EXPIRE,
	CANCEL
}
