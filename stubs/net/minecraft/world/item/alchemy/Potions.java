// Stand-in for Minecraft's Potions: the potions the mod throws.
package net.minecraft.world.item.alchemy;

/**
 * These are plain Potion records here; in Minecraft they are Holder<Potion> registry entries.
 */
public class Potions {
    public static final Potion LEAPING = new Potion("leaping");
    public static final Potion POISON = new Potion("poison");
    public static final Potion STRONG_HARMING = new Potion("strong_harming");
    public static final Potion STRONG_HEALING = new Potion("strong_healing");
    public static final Potion STRONG_SLOWNESS = new Potion("strong_slowness");
    public static final Potion STRONG_STRENGTH = new Potion("strong_strength");
    public static final Potion STRONG_SWIFTNESS = new Potion("strong_swiftness");
    public static final Potion WEAKNESS = new Potion("weakness");
}
