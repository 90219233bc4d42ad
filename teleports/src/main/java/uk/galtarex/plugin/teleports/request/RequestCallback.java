/*
 * Receives how a teleport request ended: answered, expired or cancelled.
 */
package uk.galtarex.plugin.teleports.request;

interface RequestCallback {

	void run(RequestResult result);

}
