// Stand-in for Minecraft's DamageTypes: the kinds of damage the mod and the console's damage command use.
package net.minecraft.world.damagesource;

import java.util.Optional;
import java.util.stream.Stream;

public class DamageTypes {
    public static final DamageType GENERIC = new DamageType("generic");
    public static final DamageType MAGIC = new DamageType("magic");
    public static final DamageType INDIRECT_MAGIC = new DamageType("indirect_magic");
    public static final DamageType WITHER = new DamageType("wither");
    public static final DamageType EXPLOSION = new DamageType("explosion");
    public static final DamageType MOB_ATTACK = new DamageType("mob_attack");

    /**
     * Minecraft's DamageTypes has no such lookup; here only these six names resolve.
     */
    public static Optional<DamageType> byName(String name) {
        return Stream.of(GENERIC, MAGIC, INDIRECT_MAGIC, WITHER, EXPLOSION, MOB_ATTACK)
                .filter(type -> type.msgId().equals(name)).findFirst();
    }
}
