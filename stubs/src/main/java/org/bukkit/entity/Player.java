// stand-in for Bukkit's Player: an online player of the stand-in server
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID id;

    // the UUID comes from the name, so balances survive a restart
    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return id;
    }

    // runs a command line as this player; false when it is unknown
    public boolean performCommand(String line) {
        return server.dispatch(this, line);
    }

    @Override
    public void sendMessage(String message) {
        server.sendMessage("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return server.permits(name, node);
    }
}
