package me.API.Redeem.Commands;

import me.API.Redeem.Credits;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /takecredits <player> <amount> and needs rd.take. The target must be online.
 */
public class TakeCredits implements CommandExecutor {

    private Credits plugin;

    public TakeCredits(Credits credits) {
        this.plugin = credits;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Checks for permission rd.take
        if (!sender.hasPermission("rd.take")) {
            plugin.sendConfigMessage(sender, "noperm");
            return true;
        }

        // username or amount missing
        if (args.length <= 1) {
            plugin.sendConfigMessage(sender, "syntaxerror", label);
            return true;
        }

        // Should be /takecredits username amount
        else if (args.length == 2) {

            // grabs target
            Player target = Bukkit.getPlayer(args[0]);

            // if player is not online
            if (target == null) {
                plugin.sendConfigMessage(sender, "notonline", args[0]);
                return true;
            }

            // finds targets uuid
            String targetId = target.getUniqueId().toString();

            // checks if players exists in config
            String targetEntry = this.plugin.getConfig().getString(targetId);

            // checks if amount specified is an int
            int amount = 0;
            try {
                amount = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                plugin.sendConfigMessage(sender, "number");
                return true;
            }

            //checks if amount <= 0
            if (amount <= 0) {
                plugin.sendConfigMessage(sender, "numbertolow");
                return true;
            }


            // if player does exist in config
            if (targetEntry != null) {

                // grabs players old credit amount
                int oldamount = this.plugin.getConfig().getInt(targetId + ".credits");

                // checks if player has enough credits to take
                if (amount <= oldamount)  {
                    int newamount = oldamount - amount;

                    //sets config to new value and saves it
                    this.plugin.getConfig().set(targetId + ".credits", newamount);
                    this.plugin.saveConfig();
                    plugin.sendConfigMessage(sender, "removecredits", args[1], String.valueOf(amount));
                    return true; }

                else {
                    // Receives the amount text as typed, passed as {0}.
                    plugin.sendConfigMessage(sender, "zerocredit", args[1]);
                    return true; }
            } }

        // executed if more than 2 args
        else {
            plugin.sendConfigMessage(sender, "toomanyargs");
            return true;
        }
        return true;
    }
}
