// Stand-in for Minecraft's Attributes: the attributes the mod and the host world use.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage");
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance");
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed");
}
