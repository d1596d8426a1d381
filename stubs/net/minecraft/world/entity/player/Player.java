// Stand-in for Minecraft's Player: a named living entity with a game mode, abilities and an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    /**
     * A custom name wins here, whereas Minecraft's player name ignores it.
     */
    @Override
    public Component getName() {
        return getCustomName() != null ? getCustomName() : Component.literal(name);
    }

    @Override
    public String getScoreboardName() { return name; }

    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }

    /**
     * Only instabuild follows the mode here; Minecraft also sets flying and invulnerability.
     */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.instabuild = gameMode == GameType.CREATIVE;
    }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
}
