// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit;

/** Chat colours and styles; each prints as the section sign and its code. */
public enum ChatColor {
    RED('c'), YELLOW('e'), GREEN('a'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public char getChar() {
        return code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
