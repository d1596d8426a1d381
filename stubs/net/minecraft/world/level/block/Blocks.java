// Stand-in for Minecraft's Blocks: the handful of blocks of the host world.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.tags.BlockTags;

public class Blocks {
    public static final Block AIR = new Block("air", true, false, null);
    public static final Block STONE = new Block("stone", false, true, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block COBBLESTONE = new Block("cobblestone", false, true, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block OBSIDIAN = new Block("obsidian", false, true, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DIRT = new Block("dirt", false, true, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block SAND = new Block("sand", false, true, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block GRAVEL = new Block("gravel", false, true, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block OAK_PLANKS = new Block("oak_planks", false, true, BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_LOG = new Block("oak_log", false, true, BlockTags.MINEABLE_WITH_AXE);
    public static final Block COBWEB = new Block("cobweb", false, false, null);
    public static final Block CHEST = new Block("chest", false, true, BlockTags.MINEABLE_WITH_AXE);

    /**
     * Unlike Minecraft's Blocks, which has no such lookup, this scans every created block, so any
     * unmatched name gives an empty Optional.
     */
    public static Optional<Block> byName(String name) {
        String id = name.startsWith("minecraft:") ? name : "minecraft:" + name;
        return Block.REGISTRY.stream().filter(block -> block.toString().equals(id)).findFirst();
    }
}
