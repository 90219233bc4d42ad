// Stand-in for the fanciful chat library (mkremins.fanciful), written for this project.
package mkremins.fanciful;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/** A chat line built part by part; each setter applies to the latest part. */
public class FancyMessage {

    private final List<TextComponent> parts = new ArrayList<>();

    public FancyMessage(String text) {
        then(text);
    }

    private TextComponent last() {
        return parts.get(parts.size() - 1);
    }

    /** Starts a new part. */
    public FancyMessage then(String text) {
        parts.add(new TextComponent(text));
        return this;
    }

    public FancyMessage color(ChatColor color) {
        last().setColor(net.md_5.bungee.api.ChatColor.getByChar(color.getChar()));
        return this;
    }

    public FancyMessage style(ChatColor... styles) {
        for (ChatColor style : styles) {
            if (style == ChatColor.BOLD) {
                last().setBold(true);
            }
        }
        return this;
    }

    /** Clicking the part runs the command. */
    public FancyMessage command(String command) {
        last().setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return this;
    }

    public void send(Player player) {
        player.spigot().sendMessage(parts.toArray(new BaseComponent[0]));
    }
}
