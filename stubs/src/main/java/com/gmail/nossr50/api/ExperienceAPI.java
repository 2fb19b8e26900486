// stand-in for mcMMO's ExperienceAPI: skill levels kept in memory per player and skill, from 0,
// under one level cap; it also answers /mcstats
package com.gmail.nossr50.api;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class ExperienceAPI {

    private static final int LEVEL_CAP = 1000;
    private static final Map<UUID, Map<String, Integer>> levels = new HashMap<>();

    private static Map<String, Integer> levels(Player player) {
        return levels.computeIfAbsent(player.getUniqueId(), id -> new TreeMap<>());
    }

    public static int getLevelCap(String skillType) {
        return LEVEL_CAP;
    }

    public static int getLevel(Player player, String skillType) {
        return levels(player).getOrDefault(skillType.toLowerCase(), 0);
    }

    public static void addLevel(Player player, String skillType, int levels) {
        levels(player).merge(skillType.toLowerCase(), levels, Integer::sum);
    }

    // what /mcstats shows the player
    public static void mcstats(Player player) {
        player.sendMessage("skill levels: " + levels(player));
    }
}
