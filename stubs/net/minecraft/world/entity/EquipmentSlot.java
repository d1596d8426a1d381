// Stand-in for Minecraft's EquipmentSlot: hands and armour slots.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.stream.Stream;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, "mainhand"),
    OFFHAND(Type.HAND, "offhand"),
    FEET(Type.HUMANOID_ARMOR, "feet"),
    LEGS(Type.HUMANOID_ARMOR, "legs"),
    CHEST(Type.HUMANOID_ARMOR, "chest"),
    HEAD(Type.HUMANOID_ARMOR, "head");

    public enum Type { HAND, HUMANOID_ARMOR }

    private final Type type;
    private final String name;

    EquipmentSlot(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public Type getType() { return type; }
    public String getName() { return name; }

    /**
     * An unknown name gives an empty Optional here; Minecraft's byName throws instead.
     */
    public static Optional<EquipmentSlot> byName(String name) {
        return Stream.of(values()).filter(slot -> slot.name.equals(name)).findFirst();
    }
}
