// Stand-in for Minecraft's ItemStack: an item, its count, damage and components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    public int getDamageValue() { return damage; }
    public int getMaxDamage() { return item.getMaxDamage(); }

    /**
     * Ignores the entity and slot, so creative holders wear items down too, which Minecraft skips.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (getMaxDamage() <= 0) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
    public void remove(DataComponentType<?> type) { components.remove(type); }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (damage > 0 ? " (damage " + damage + ")" : "") + (components.isEmpty() ? "" : " " + components.values());
    }
}
