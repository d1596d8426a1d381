// Stand-in for Minecraft's LivingEntity: health, equipment, item use, effects and damage with Forge's events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    // The item each slot was given: a stack used up in place still counts as a change when it is replaced by an empty one
    private final Map<EquipmentSlot, Item> equippedItems = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final float maxHealth;
    private float health;
    private LivingEntity lastHurtByMob;
    private InteractionHand usedItemHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        maxHealth = type.maxHealth;
        health = maxHealth;
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(type.movementSpeed));
        attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(type.attackDamage));
        attributes.put(Attributes.KNOCKBACK_RESISTANCE, new AttributeInstance(type.knockbackResistance));
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public float getHealth() { return health; }
    public boolean isDeadOrDying() { return health <= 0; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, maxHealth)); }
    public float getMaxHealth() { return maxHealth; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        Item before = equippedItems.put(slot, stack.getItem());
        if ((before == null ? Items.AIR : before) != stack.getItem()) {
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
        }
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void startUsingItem(InteractionHand hand) {
        if (!getItemInHand(hand).isEmpty()) usedItemHand = hand;
    }

    public void stopUsingItem() { usedItemHand = null; }
    public boolean isUsingItem() { return usedItemHand != null; }
    public ItemStack getUseItem() { return isUsingItem() ? getItemInHand(usedItemHand) : ItemStack.EMPTY; }
    public InteractionHand getUsedItemHand() { return usedItemHand == null ? InteractionHand.MAIN_HAND : usedItemHand; }

    /**
     * Does nothing here; Minecraft starts the arm-swing animation and tells clients.
     */
    public void swing(InteractionHand hand) { }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }

    /**
     * Here any effect replaces the one it shares a MobEffect with and true is always returned.
     * Minecraft keeps the stronger or longer effect and can return false.
     */
    public boolean addEffect(MobEffectInstance instance) {
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() { return effects; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity entity) { lastHurtByMob = entity; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Forge lets a listener cancel this event and so stop the damage, but this stub ignores
        // the result and goes on.
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source));
        // During invulnerability Minecraft still applies the part of a larger hit above the last
        // damage taken. Here any hit is refused while invulnerableTime is over 10.
        if (!isAlive() || invulnerableTime > 10) return false;
        boolean ignoresShield = source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC) || source.is(DamageTypes.WITHER);
        // A raised shield blocks all damage from any source with a causing entity, from any
        // direction and at once. Minecraft checks the hit's direction and the shield's raise
        // delay, and armour is never applied here.
        if (getUseItem().getItem() instanceof ShieldItem && source.getEntity() != null && !ignoresShield) return false;
        setHealth(health - amount);
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        invulnerableTime = 20;
        if (health <= 0) die();
        return true;
    }

    @Override
    public void kill(ServerLevel level) {
        setHealth(0);
        die();
    }

    protected void die() {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
        // Here the entity leaves the level at once, with no death animation or drops.
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }
}
