// Stand-in for the Paper server, which no registry here serves: players, worlds, commands, listeners
// and the tick scheduler, kept in memory; the console and logs print to standard output.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File folder;
    private final Logger logger = logger("");
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;
    private final List<String> consoleReceived = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleReceived.add(ChatColor.stripColor(message));
            System.out.println(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File folder) {
        this.folder = folder;
        long seed = new Random().nextLong();
        worlds.add(new World("world", World.Environment.NORMAL, seed));
        worlds.add(new World("world_nether", World.Environment.NETHER, seed));
        worlds.add(new World("world_the_end", World.Environment.THE_END, seed));
    }

    /** A logger that prints each record as one line: [LEVEL] prefix message. */
    public static Logger logger(String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + prefix + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    public File getFolder() {
        return folder;
    }

    public Logger getLogger() {
        return logger;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Every message the console received so far, colour codes removed. */
    public List<String> getConsoleReceived() {
        return consoleReceived;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, worlds.get(0).getSpawnLocation());
        players.put(player.getUniqueId(), player);
        broadcastMessage(ChatColor.YELLOW + name + " joined the game");
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    /**
     * Whole names only, ignoring case; Bukkit's getPlayer falls back to the nearest online name
     * that starts with the text.
     */
    public Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Returns nothing, where Bukkit's broadcastMessage returns how many received the message.
     */
    public void broadcastMessage(String message) {
        players.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }

    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    /** A new world also gets its folder on disk, which outlasts the server, as a real one's does. */
    public World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name());
        if (world == null) {
            world = new World(creator.name(), creator.environment(), creator.seed());
            worlds.add(world);
            new File(folder, creator.name()).mkdirs();
        }
        return world;
    }

    /** Refuses the first world, the server's main one, as a real server does. */
    public boolean unloadWorld(World world, boolean save) {
        return worlds.indexOf(world) > 0 && worlds.remove(world);
    }

    /** Makes the command known under its name and as plugin:name. */
    public void registerCommand(String pluginName, PluginCommand command) {
        commands.put(command.getName(), command);
        commands.put(pluginName.toLowerCase() + ":" + command.getName(), command);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public long getCurrentTick() {
        return currentTick;
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    /** Lets that many ticks pass, running each task on the tick it is due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (!task.runIfDue(currentTick)) {
                    tasks.remove(task);
                }
            }
        }
    }
}
