// Stand-in for Minecraft's SoundEvents: the sounds the mod plays (played by the client, nothing here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    /**
     * These sounds are named by plain strings here, while Minecraft's SoundEvent holds a
     * ResourceLocation.
     */
    public static final SoundEvent ARROW_SHOOT = new SoundEvent("entity.arrow.shoot");
    public static final SoundEvent CROSSBOW_SHOOT = new SoundEvent("item.crossbow.shoot");
    public static final SoundEvent EVOKER_CAST_SPELL = new SoundEvent("entity.evoker.cast_spell");
    public static final Holder<SoundEvent> GENERIC_DRINK = Holder.direct(new SoundEvent("entity.generic.drink"));
    public static final SoundEvent GENERIC_EXPLODE = new SoundEvent("entity.generic.explode");
    public static final SoundEvent ITEM_PICKUP = new SoundEvent("entity.item.pickup");
    public static final SoundEvent SHIELD_BLOCK = new SoundEvent("item.shield.block");
    public static final SoundEvent SHIELD_BREAK = new SoundEvent("item.shield.break");
    public static final SoundEvent SPIDER_STEP = new SoundEvent("entity.spider.step");
    public static final SoundEvent SPLASH_POTION_THROW = new SoundEvent("entity.splash_potion.throw");
    public static final SoundEvent TNT_PRIMED = new SoundEvent("entity.tnt.primed");
    public static final SoundEvent WIND_CHARGE_BURST = new SoundEvent("entity.wind_charge.wind_burst");
    public static final SoundEvent WITCH_AMBIENT = new SoundEvent("entity.witch.ambient");
    public static final SoundEvent WITCH_CELEBRATE = new SoundEvent("entity.witch.celebrate");
}
