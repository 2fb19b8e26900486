package me.API.Redeem.Commands;

import com.gmail.nossr50.api.ExperienceAPI;

import me.API.Redeem.Credits;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /redeem <skill> <amount> and needs rd.use. It spends config credits on mcMMO skill
 * levels.
 */
public class Redeem implements CommandExecutor {

    private Credits plugin;


    public Redeem(Credits credits) {
        this.plugin = credits;
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // checks if it's a player sending and not console
        if (!(sender instanceof Player)) {
            plugin.sendConfigMessage(sender, "console");
            return true;
        }
        Player p = (Player) sender;


        // checks for permission rd.use
        if (!p.hasPermission("rd.use")) {
            plugin.sendConfigMessage(p, "noperm");
            return true;
        }

        // With too few arguments, it shows the usage message and runs /mcstats as the player.
        if (args.length <= 1) {
            plugin.sendConfigMessage(p, "redeemerror");
            p.performCommand("mcstats");
            return true;
        }

        /// args
        else if (args.length == 2) {
            String skillType = args[0];

            // CHECKS IF USER TYPED A VALID SKILL
            if (!(skillType.equalsIgnoreCase("taming") || skillType.equalsIgnoreCase("swords") || skillType.equalsIgnoreCase("alchemy")
                    || skillType.equalsIgnoreCase("unarmed") || skillType.equalsIgnoreCase("archery") || skillType.equalsIgnoreCase("axes")
                    || skillType.equalsIgnoreCase("acrobatics") || skillType.equalsIgnoreCase("fishing") || skillType.equalsIgnoreCase("excavation")
                    || skillType.equalsIgnoreCase("mining") || skillType.equalsIgnoreCase("herbalism") || skillType.equalsIgnoreCase("repair")
                    || skillType.equalsIgnoreCase("woodcutting"))) {
                plugin.sendConfigMessage(p, "invalidskill");
                return true;
            }


            //GRABS THE MAX LEVEL OF WHATEVER SKILL
            int cap = ExperienceAPI.getLevelCap(skillType);

            // checks if string is an integer
            int amount = 0;
            try {
                amount = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                plugin.sendConfigMessage(p, "number");
                return true;
            }

            // checks if players amount they are trying to use is more than what they have
            int oldamount = plugin.getConfig().getInt(p.getUniqueId() + ".credits");
            // The balance check runs first. A negative amount passes it and is then rejected by
            // the next check.
            if (oldamount < amount) {
                plugin.sendConfigMessage(p, "skillpointslow", String.valueOf(amount));
                return true; }

            // amount used must be greater than 0
            else if (amount <= 0) {
                plugin.sendConfigMessage(p, "numbertolow");
                return true;
            }

            // players level + added amount can not be more than the max
            else if (ExperienceAPI.getLevel(p, skillType) + amount > cap) {
                plugin.sendConfigMessage(p, "max", skillType);
                return true;
            }


            // if everything checks out then the player gets the levels and their credit amount is updated
            int newamount = oldamount - amount;
            plugin.getConfig().set(p.getUniqueId() + ".credits", newamount);
            plugin.saveConfig();
            ExperienceAPI.addLevel(p, skillType, amount);
            plugin.sendConfigMessage(p, "skilladd", String.valueOf(amount), skillType);
        }

        else {
            // More than two arguments returns without any message.
            return true;
        }
        return true;
    }
}
