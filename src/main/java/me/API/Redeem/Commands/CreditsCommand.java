package me.API.Redeem.Commands;

import me.API.Redeem.Credits;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /credits shows the sender's own balance. /credits <player> shows an online player's balance.
 * Console senders get the "console" message.
 */
public class CreditsCommand implements CommandExecutor {

    private Credits plugin;

    public CreditsCommand(Credits credits) {
        this.plugin = credits;
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // only players can use this command
        if (sender instanceof Player) {
            Player p = (Player) sender;

            // checks for permission rd.credits
            if (!p.hasPermission("rd.credits")) {
                plugin.sendConfigMessage(p, "noperm");
                return true;
            }

            // (/credits)
            else if (args.length == 0) {

                // grabs senders credit amount from config and sends message
                String id = p.getUniqueId().toString();
                String playerEntry = this.plugin.getConfig().getString(id);

                // if player has played on server before
                if (playerEntry != null) {
                    int credits = this.plugin.getConfig().getInt(id + ".credits");
                    plugin.sendConfigMessage(p, "credits", String.valueOf(credits));
                    return true;
                } }

            // (/credits username)
            else {
                Player target = Bukkit.getPlayer(args[0]);

                // if the target player is not online
                if (target == null) {
                    plugin.sendConfigMessage(sender, "notonline", args[0]);
                    return true;
                }

                // grabs the targets UUID
                String targetId = target.getUniqueId().toString();

                // grabs the targets credits from config and sends the message
                int credits = this.plugin.getConfig().getInt(targetId + ".credits");
                plugin.sendConfigMessage(p, "targetcredits", args[0], String.valueOf(credits));
            } }

        else {
            plugin.sendConfigMessage(sender, "console");
            return true;
        }
        return true;
    }
}
