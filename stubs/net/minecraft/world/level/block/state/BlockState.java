// Stand-in for Minecraft's BlockState: a block placed in the world, asked for its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block.isAir(); }
    public boolean isSolid() { return block.isSolid(); }
    /**
     * These follow only the solid and air flags, not Minecraft's per-block properties.
     */
    public boolean blocksMotion() { return block.isSolid(); }
    public boolean isSolidRender() { return block.isSolid(); }
    public boolean canBeReplaced() { return block.isAir(); }
    public boolean is(TagKey<Block> tag) { return block.is(tag); }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return new VoxelShape(block.isSolid() ? new AABB(0, 0, 0, 1, 1, 1) : null);
    }

    @Override
    public String toString() { return block.toString(); }
}
