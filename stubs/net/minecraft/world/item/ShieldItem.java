// Stand-in for Minecraft's ShieldItem: its kind is all the mod asks about.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(String id, int maxDamage) {
        super(id, 1, maxDamage);
    }
}
