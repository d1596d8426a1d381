// Stand-in for Minecraft's AxeItem: its kind is all the mod asks about.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(String id, int maxDamage) {
        super(id, 1, maxDamage);
    }
}
