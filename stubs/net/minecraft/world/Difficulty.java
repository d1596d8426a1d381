// Stand-in for Minecraft's Difficulty: the world's difficulty.
package net.minecraft.world;

public enum Difficulty {
    NORMAL(2);

    private final int id;

    Difficulty(int id) {
        this.id = id;
    }

    public int getId() { return id; }
}
