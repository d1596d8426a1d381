// Stand-in for Minecraft's Path: the straight walk, block by block, toward a destination, as far as each step can go.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int nextIndex;

    private Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = nodes;
        this.reached = reached;
    }

    /**
     * Unlike Minecraft's pathfinder, each step tries the same height first, then one up, then one
     * down; accuracy only decides canReach, by horizontal distance, with at least one block of
     * vertical slack.
     */
    public static Path walk(Level level, BlockPos start, BlockPos target, int accuracy) {
        List<BlockPos> nodes = new ArrayList<>();
        BlockPos current = start;
        int dx = target.getX() - start.getX(), dz = target.getZ() - start.getZ();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        for (int i = 1; i <= steps; i++) {
            int x = start.getX() + (int) Math.round((double) dx * i / steps);
            int z = start.getZ() + (int) Math.round((double) dz * i / steps);
            BlockPos next = null;
            for (int dy : new int[] {0, 1, -1}) {
                BlockPos candidate = new BlockPos(x, current.getY() + dy, z);
                if (walkable(level, candidate)) {
                    next = candidate;
                    break;
                }
            }
            if (next == null) break;
            nodes.add(next);
            current = next;
        }
        boolean reached = Math.max(Math.abs(current.getX() - target.getX()), Math.abs(current.getZ() - target.getZ())) <= accuracy
                && Math.abs(current.getY() - target.getY()) <= Math.max(accuracy, 1);
        return new Path(nodes, reached);
    }

    private static boolean walkable(Level level, BlockPos pos) {
        return !level.getBlockState(pos).blocksMotion() && !level.getBlockState(pos.above()).blocksMotion()
                && level.getBlockState(pos.below()).blocksMotion();
    }

    public boolean canReach() { return reached; }
    public boolean isDone() { return nextIndex >= nodes.size(); }
    public BlockPos getNextNode() { return nodes.get(nextIndex); }
    public void advance() { nextIndex++; }
}
