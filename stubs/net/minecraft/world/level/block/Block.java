// Stand-in for Minecraft's Block: a kind of block with the few properties the world uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;
    static final List<Block> REGISTRY = new ArrayList<>();
    private final String id;
    final boolean air;
    final boolean solid;
    final TagKey<Block> tag;
    private final BlockState defaultState;

    Block(String id, boolean air, boolean solid, TagKey<Block> tag) {
        this.id = id;
        this.air = air;
        this.solid = solid;
        this.tag = tag;
        this.defaultState = new BlockState(this);
        REGISTRY.add(this);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean isAir() { return air; }
    public boolean isSolid() { return solid; }
    public boolean is(TagKey<Block> key) { return key.equals(tag); }

    /**
     * This gives the block's index in creation order, not Minecraft's per-state id.
     */
    public static int getId(BlockState state) {
        return REGISTRY.indexOf(state.getBlock());
    }

    // Drops come from loot tables, which are not rebuilt here
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
    }

    @Override
    public String toString() { return "minecraft:" + id; }
}
