// Stand-in for Minecraft's BowItem: its kind is all the mod asks about.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String id, int maxDamage) {
        super(id, 1, maxDamage);
    }
}
