// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.command;

/** A named command. */
public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
