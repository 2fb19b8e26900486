/*
 * Runs the credits plugin: onEnable loads the default config, binds each command to an executor
 * holding this instance, loads the chat prefix and registers the join listener. Balances live in
 * the config under "<uuid>.credits", and the command classes read, change and save them there.
 * sendConfigMessage turns a "Settings.<key>" template into a prefixed, coloured chat line. The
 * static map is separate from the config, and the static methods read and change only the map.
 */
package me.API.Redeem;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.UUID;

import me.API.Redeem.Commands.AddCredits;
import me.API.Redeem.Commands.CreditsCommand;
import me.API.Redeem.Commands.RdHelp;
import me.API.Redeem.Commands.Redeem;
import me.API.Redeem.Commands.TakeCredits;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Credits extends JavaPlugin implements Listener {


    // prefix for plugin for example {Redeem}
    private String prefix;
    /**
     * Created at the end of onEnable, so the static methods work only once the plugin is enabled.
     */
    private static HashMap<UUID, Integer> credits;

    @Override
    public void onEnable() {

        // copy default configs
        this.getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        // commands
        getCommand("addcredits").setExecutor(new AddCredits(this));
        // Both help labels share RdHelp, which picks its output from the label.
        getCommand("takecredits").setExecutor(new TakeCredits(this));
        getCommand("credits").setExecutor(new CreditsCommand(this));
        getCommand("redeem").setExecutor(new Redeem(this));
        getCommand("rmhelp").setExecutor(new RdHelp(this));
        getCommand("rmversion").setExecutor(new RdHelp(this));

        // Load prefix
        prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Settings.prefix"));

        // register events
        getServer().getPluginManager().registerEvents(this, this);
        // initializes the hashmap
        credits = new HashMap<>();
    }

    // used rather frequently for messages
    public void sendConfigMessage(CommandSender toSend, String text, String... args) {
        // MessageFormat fills {0}, {1} from args, e.g. "You have {0} credits" with "5" gives "You
        // have 5 credits"; a single quote in a template acts as an escape.
        MessageFormat format = new MessageFormat(getConfig().getString("Settings." + text));
        String message = format.format(args);
        // Colour codes are translated after joining, so codes in the prefix, the template and the
        // arguments all take effect.
        toSend.sendMessage(color(prefix + " " + message));
    }

    // used rather frequently for messages
    private String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    // reminds the player of unspent credits on join, or creates their config entry
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent e) {
        final Player p = e.getPlayer();
        // getString is checked because getInt gives 0 for a missing key and could not tell a new
        // player apart.
        if (this.getConfig().getString(p.getUniqueId().toString()+".credits") != null) {
            final int credits = this.getConfig().getInt(p.getUniqueId().toString()+".credits");
            if (credits != 0) {
                // Sent 100 ticks later, about five seconds at 20 ticks per second.
                this.getServer().getScheduler().runTaskLater(this, () -> {
                    sendConfigMessage(p, "joinmsg", String.valueOf(credits));
                    sendConfigMessage(p, "jmsg"); }, 100L);
            } }
        else {
            // Saving right away creates the UUID section, which AddCredits and TakeCredits check
            // for before changing a balance.
            this.getConfig().set(p.getUniqueId().toString() + ".credits", 0);
            saveConfig();
        }
    }

    // methods to use in other plugins
    public static void addpoints(Player p, int amount) {
        // A missing entry counts as 0, so takepoints(p, 3) on a new player leaves -3.
        credits.put(p.getUniqueId(), credits.getOrDefault(p.getUniqueId(), 0) + amount);
    }

    public static void takepoints(Player p, int amount) {
        credits.put(p.getUniqueId(), credits.getOrDefault(p.getUniqueId(), 0) - amount);
    }

    public static int creditPlayer(Player p) {
        return credits.getOrDefault(p.getUniqueId(), 0);
    }

}
