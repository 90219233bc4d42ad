/*
 * Argument-less action that Cooldowns runs once a teleport may go ahead.
 */
package uk.galtarex.plugin.teleports;

interface Callback {
    void run();
}
