package me.API.Redeem.Commands;

import me.API.Redeem.Credits;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /addcredits <player> <amount> and needs rd.credit. The target must be online.
 */
public class AddCredits implements CommandExecutor {

    private Credits plugin;

    public AddCredits(Credits credits) {
        this.plugin = credits;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        int amount = 0;

        // Checks for permssion rd.credit
        if (!sender.hasPermission("rd.credit")) {
            plugin.sendConfigMessage(sender, "noperm");
            return true;
        }

        // Executed if command is /addcredits (NO USERNAME/AMOUNT)
        if (args.length <= 1) {
            // The label used is passed as {0}, so the usage message can echo the alias that was
            // typed.
            plugin.sendConfigMessage(sender, "adderror", label);
            return true;
        }

        // /addcredits username amount
        else if (args.length == 2) {

            // searches for player (used for UUID search)
            Player target = Bukkit.getPlayer(args[0]);

            // checks if player is online
            if (target == null) {
                plugin.sendConfigMessage(sender, "notonline");
                return true;
            }

            // gets players UUID and their section in the config
            String targetId = target.getUniqueId().toString();
            // Used only to check that the player has a config entry.
            String targetEntry = this.plugin.getConfig().getString(targetId);

            // is the amount specified actually a number
            try {
                amount = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                plugin.sendConfigMessage(sender, "number");
                return true;
            }

            // can not give players a negative or 0 amount of credits
            if (amount <= 0) {
                plugin.sendConfigMessage(sender, "numbertolow");
                return true;
            }

            // if player is in config
            if (targetEntry != null) {

                // grabs old # of credits and adds credits specified in command
                int oldamount = this.plugin.getConfig().getInt(targetId + ".credits");
                int newamount = oldamount + amount;

                // set players config to new credit amount and save it
                this.plugin.getConfig().set(targetId + ".credits", newamount);
                this.plugin.saveConfig();

                // sends messages to both the sender and targeted player
                plugin.sendConfigMessage(sender, "creditssend", args[0], args[1]);
                plugin.sendConfigMessage(target, "creditsrecieved", args[1]);
            } }

        // Executed if command is /addcredits username amount amount2(return error)
        else {
            plugin.sendConfigMessage(sender, "toomanyargs");
            return true;
        }
        return true;
    }
}
