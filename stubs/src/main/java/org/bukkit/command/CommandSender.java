// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.command;

/** Anyone who can run commands and receive messages: a player or the console. */
public interface CommandSender {
    void sendMessage(String message);
}
