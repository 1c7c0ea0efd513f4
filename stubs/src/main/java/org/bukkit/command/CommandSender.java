// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;

/** Prints what it is sent on the server's console; the console itself has every permission. */
public class CommandSender {
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(Component message) {
        show(PlainTextComponentSerializer.plainText().serialize(message));
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    protected void show(String text) {
        Bukkit.getServer().print(name == null ? text : "[" + name + "] " + text);
    }
}
