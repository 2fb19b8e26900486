/*
 * Serves two commands with one executor: onCommand picks a branch by the typed label, and each
 * branch reads a list of lines from the config and sends them to the sender with '&' colour codes
 * translated.
 */
package me.API.Redeem.Commands;

import java.util.List;

import me.API.Redeem.Credits;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class RdHelp implements CommandExecutor{




    private Credits plugin;

    public RdHelp(Credits credits) {

        this.plugin = credits;
    }



    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // The label is compared exactly and case-sensitively, so any other label sends nothing,
        // yet true is still returned, so Bukkit shows no usage text.
        if(label.equals("rmhelp")) {
            help(sender);
        }

        if(label.equals("rmversion")) {
            version(sender);
        }

        return true;
    }

    private void version(CommandSender p) {

        List<String> lines = plugin.getConfig().getStringList("Settings.version");
        for (String s : lines) {
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
        }

    }

    private void help(CommandSender p) {

        List<String> lines = plugin.getConfig().getStringList("Settings.help");
        for (String s : lines) {
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
        }
    }

}
