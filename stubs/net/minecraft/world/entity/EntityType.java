// Stand-in for Minecraft's EntityType: each type's id, size, health and base attributes, and how to create it.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Zombie> ZOMBIE = mob("zombie", Zombie::new, 0.6F, 1.95F, 1.74F, 20, 0.23, 3, 0);
    public static final EntityType<Spider> SPIDER = mob("spider", Spider::new, 1.4F, 0.9F, 0.65F, 16, 0.3, 2, 0);
    public static final EntityType<Witch> WITCH = mob("witch", Witch::new, 0.6F, 1.95F, 1.62F, 26, 0.25, 2, 0);
    public static final EntityType<Villager> VILLAGER = mob("villager", Villager::new, 0.6F, 1.95F, 1.62F, 20, 0.5, 1, 0);
    public static final EntityType<IronGolem> IRON_GOLEM = mob("iron_golem", IronGolem::new, 1.4F, 2.7F, 2.3F, 100, 0.25, 15, 1);
    /**
     * Each mob's size, health and base attributes sit in its type in this stub; Minecraft keeps
     * sizes in EntityDimensions and registers attributes separately.
     */
    public static final EntityType<Warden> WARDEN = mob("warden", Warden::new, 0.9F, 2.9F, 2.5F, 500, 0.3, 30, 1);
    public static final EntityType<Player> PLAYER = mob("player", null, 0.6F, 1.8F, 1.62F, 20, 0.1, 1, 0);
    public static final EntityType<Mannequin> MANNEQUIN = mob("mannequin", Mannequin::new, 0.6F, 1.8F, 1.62F, 20, 0.1, 1, 0);
    public static final EntityType<AbstractArrow> ARROW = mob("arrow", AbstractArrow::new, 0.5F, 0.5F, 0.13F, 0, 0, 0, 0);
    public static final EntityType<ThrowableItemProjectile> SPLASH_POTION = mob("splash_potion", ThrowableItemProjectile::new, 0.25F, 0.25F, 0, 0, 0, 0, 0);
    public static final EntityType<PrimedTnt> TNT = mob("tnt", PrimedTnt::new, 0.98F, 0.98F, 0.15F, 0, 0, 0, 0);
    public static final EntityType<ItemEntity> ITEM = mob("item", null, 0.25F, 0.25F, 0.2125F, 0, 0, 0, 0);
    // The types below are only compared by the mod; the host world does not spawn them
    public static final EntityType<Entity> SKELETON = named("skeleton");
    public static final EntityType<Entity> WITHER = named("wither");
    public static final EntityType<Entity> WITHER_SKELETON = named("wither_skeleton");
    public static final EntityType<Entity> STRAY = named("stray");
    public static final EntityType<Entity> HUSK = named("husk");
    public static final EntityType<Entity> ZOMBIE_VILLAGER = named("zombie_villager");
    public static final EntityType<Entity> DROWNED = named("drowned");
    public static final EntityType<Entity> PHANTOM = named("phantom");
    public static final EntityType<Entity> SKELETON_HORSE = named("skeleton_horse");
    public static final EntityType<Entity> ZOMBIE_HORSE = named("zombie_horse");
    public static final EntityType<Entity> BOGGED = named("bogged");
    public static final EntityType<Entity> ZOMBIFIED_PIGLIN = named("zombified_piglin");
    public static final EntityType<Entity> ZOGLIN = named("zoglin");

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String id;
    private final EntityFactory<T> factory;
    final float width, height, eyeHeight;
    final float maxHealth;
    final double movementSpeed, attackDamage, knockbackResistance;

    private EntityType(String id, EntityFactory<T> factory, float width, float height, float eyeHeight,
                       float maxHealth, double movementSpeed, double attackDamage, double knockbackResistance) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.maxHealth = maxHealth;
        this.movementSpeed = movementSpeed;
        this.attackDamage = attackDamage;
        this.knockbackResistance = knockbackResistance;
        BY_ID.put(id, this);
    }

    private static <T extends Entity> EntityType<T> mob(String id, EntityFactory<T> factory, float width, float height, float eyeHeight,
                                                        float maxHealth, double speed, double attack, double knockbackResistance) {
        return new EntityType<>(id, factory, width, height, eyeHeight, maxHealth, speed, attack, knockbackResistance);
    }

    private static EntityType<Entity> named(String id) {
        // Every named type shares this one size and stat set here, unlike Minecraft, where each
        // type has its own size and attributes.
        return new EntityType<>(id, null, 0.6F, 1.95F, 1.74F, 20, 0.25, 2, 0);
    }

    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored. This gives null for any type built without a factory, which
        // includes item and all the named types; Minecraft creates item entities and those mobs.
        return factory == null ? null : factory.create(this, level);
    }

    public static Optional<EntityType<?>> byString(String id) {
        return Optional.ofNullable(BY_ID.get(id.startsWith("minecraft:") ? id.substring(10) : id));
    }

    /**
     * Minecraft returns a translatable component keyed by the description id. This builds a
     * literal one from the id instead, capitalising each word: "iron_golem" gives "Iron Golem".
     */
    public Component getDescription() {
        StringBuilder name = new StringBuilder();
        for (String word : id.split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    /** The registry name, such as minecraft:zombie. */
    public static String getKey(EntityType<?> type) { return "minecraft:" + type.id; }

    /** Like Minecraft's, the description id (entity.minecraft.zombie), not the registry name. */
    @Override
    public String toString() { return "entity.minecraft." + id; }
}
