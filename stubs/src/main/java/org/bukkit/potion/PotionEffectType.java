// Stand-in for Bukkit's PotionEffectType: the one type the plug-in uses.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
