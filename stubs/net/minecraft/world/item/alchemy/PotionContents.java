// Stand-in for Minecraft's PotionContents: the potion an item holds.
package net.minecraft.world.item.alchemy;

public record PotionContents(Potion potion) {
    @Override
    public String toString() { return potion.toString(); }
}
