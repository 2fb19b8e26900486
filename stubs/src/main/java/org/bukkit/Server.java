// stand-in for a Bukkit server, not a real one: it loads the plugin jars in plugins/, reads
// console lines, runs commands, join events and scheduled tasks, and prints what is sent
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.gmail.nossr50.api.ExperienceAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

    public final Map<String, Command> commands = new HashMap<>();
    final Map<String, Player> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final File folder;
    private final PrintStream out;
    private long ticks;

    private record Task(long tick, Runnable run) {
    }

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    // run in the server's folder; console lines come from standard input
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null;) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // 20 ticks a second, run between console lines
        long start = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            server.tick((System.currentTimeMillis() - start) / 50 - server.ticks);
            try {
                if (line != null && !server.console(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    // reads plugin.yml from the loader, creates the main class and enables it
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name, new Command()));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((node, permission) -> {
                    if (Boolean.TRUE.equals(permission.get("default"))) {
                        defaultPermissions.add(node);
                    }
                });
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    // one console line: join <name>, op <name>, <name>: <command line>, stop, or a console command;
    // false after stop
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+", 2);
        int colon = line.indexOf(": ");
        Player player = colon > 0 ? Bukkit.getPlayer(line.substring(0, colon)) : null;
        if (line.trim().equals("stop")) {
            return false;
        } else if (words[0].equals("join") && words.length == 2) {
            join(words[1]);
        } else if (words[0].equals("op") && words.length == 2) {
            ops.add(words[1].toLowerCase());
        } else if (player != null) {
            player.performCommand(line.substring(colon + 2));
        } else {
            dispatch(this, line);
        }
        return true;
    }

    public Player join(String name) {
        Player player = new Player(this, name);
        players.put(name.toLowerCase(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public handlers are found here, through getMethods, and they run in the
                // order found; Bukkit also registers non-public handlers and orders them by
                // priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return player;
    }

    // runs a command line, with or without its slash; false when the command is unknown
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        if (words[0].equals("mcstats") && sender instanceof Player) {
            ExperienceAPI.mcstats((Player) sender);
            return true;
        }
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // a player has a node when op, or when plugin.yml gives it default: true
    public boolean permits(String player, String node) {
        // Ops get every node here and only a boolean default of true counts, whereas in Bukkit a
        // node with default false is withheld even from ops and one with default "not op" goes
        // only to non-ops.
        return ops.contains(player.toLowerCase()) || defaultPermissions.contains(node);
    }

    // the console has every permission
    @Override
    public boolean hasPermission(String node) {
        // The Bukkit console, being op, still lacks nodes whose default is false; here it has
        // every node.
        return true;
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    // the plugin manager and the scheduler of this server are the server itself
    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(ticks + delay, task));
    }

    // runs the tasks that fall due in the next ticks
    public void tick(long count) {
        for (long end = ticks + count; ticks < end;) {
            ticks++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.tick() <= ticks) {
                    tasks.remove(task);
                    task.run().run();
                }
            }
        }
    }
}
