// Stand-in for Minecraft's Item: a kind of item with its stack size and durability.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class Item {
    static final List<Item> REGISTRY = new ArrayList<>();
    private final String id;
    private final int maxStackSize;
    private final int maxDamage;

    public Item(String id, int maxStackSize, int maxDamage) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        REGISTRY.add(this);
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }

    @Override
    public String toString() { return "minecraft:" + id; }
}
