// Stand-in for Minecraft's CrossbowItem: its kind is all the mod asks about.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String id, int maxDamage) {
        super(id, 1, maxDamage);
    }
}
