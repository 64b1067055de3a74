// Stand-in for Bukkit's InventoryOpenEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;

public class InventoryOpenEvent extends Event {
    private final HumanEntity player;

    /**
     * Has no inventory view, unlike Bukkit's.
     */
    public InventoryOpenEvent(HumanEntity player) {
        this.player = player;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
