// Stand-in for Minecraft's Items: the items the mod and the host console name.
package net.minecraft.world.item;

import java.util.Optional;

public class Items {
    public static final Item AIR = new Item("air", 64, 0);
    public static final Item BOW = new BowItem("bow", 384);
    public static final Item CROSSBOW = new CrossbowItem("crossbow", 465);
    public static final Item SHIELD = new ShieldItem("shield", 336);
    public static final Item COMMAND_BLOCK = new Item("command_block", 64, 0);
    public static final Item STRUCTURE_BLOCK = new Item("structure_block", 64, 0);
    public static final Item LIGHT = new Item("light", 64, 0);
    public static final Item TNT = new Item("tnt", 64, 0);
    public static final Item FLINT_AND_STEEL = new Item("flint_and_steel", 1, 64);
    public static final Item POTION = new Item("potion", 1, 0);
    public static final Item SPLASH_POTION = new Item("splash_potion", 1, 0);
    public static final Item MACE = new Item("mace", 1, 500);
    public static final Item ELYTRA = new Item("elytra", 1, 432);
    public static final Item IRON_SWORD = new Item("iron_sword", 1, 250);
    public static final Item IRON_HELMET = new Item("iron_helmet", 1, 165);
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate", 1, 240);
    public static final Item IRON_LEGGINGS = new Item("iron_leggings", 1, 225);
    public static final Item IRON_BOOTS = new Item("iron_boots", 1, 195);
    public static final Item WOODEN_SHOVEL = new Item("wooden_shovel", 1, 59);
    public static final Item WOODEN_PICKAXE = new Item("wooden_pickaxe", 1, 59);
    public static final Item WOODEN_AXE = new AxeItem("wooden_axe", 59);
    public static final Item STONE_SHOVEL = new Item("stone_shovel", 1, 131);
    public static final Item STONE_PICKAXE = new Item("stone_pickaxe", 1, 131);
    public static final Item STONE_AXE = new AxeItem("stone_axe", 131);
    public static final Item COPPER_SHOVEL = new Item("copper_shovel", 1, 190);
    public static final Item COPPER_PICKAXE = new Item("copper_pickaxe", 1, 190);
    public static final Item COPPER_AXE = new AxeItem("copper_axe", 190);
    public static final Item IRON_SHOVEL = new Item("iron_shovel", 1, 250);
    public static final Item IRON_PICKAXE = new Item("iron_pickaxe", 1, 250);
    public static final Item IRON_AXE = new AxeItem("iron_axe", 250);
    public static final Item GOLDEN_SHOVEL = new Item("golden_shovel", 1, 32);
    public static final Item GOLDEN_PICKAXE = new Item("golden_pickaxe", 1, 32);
    public static final Item GOLDEN_AXE = new AxeItem("golden_axe", 32);
    public static final Item DIAMOND_SHOVEL = new Item("diamond_shovel", 1, 1561);
    public static final Item DIAMOND_PICKAXE = new Item("diamond_pickaxe", 1, 1561);
    public static final Item DIAMOND_AXE = new AxeItem("diamond_axe", 1561);
    public static final Item NETHERITE_SHOVEL = new Item("netherite_shovel", 1, 2031);
    public static final Item NETHERITE_PICKAXE = new Item("netherite_pickaxe", 1, 2031);
    public static final Item NETHERITE_AXE = new AxeItem("netherite_axe", 2031);

    /**
     * Unlike Minecraft's Items, which has no name lookup (names go through the item registry),
     * this scans every created item for the id with "minecraft:" added, so any name without a
     * match gives an empty Optional.
     */
    public static Optional<Item> byName(String name) {
        String id = name.startsWith("minecraft:") ? name : "minecraft:" + name;
        return Item.REGISTRY.stream().filter(item -> item.toString().equals(id)).findFirst();
    }
}
