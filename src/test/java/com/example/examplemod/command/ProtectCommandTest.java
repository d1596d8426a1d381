/*
 * Exercises the protect command, which links a protector mob to a charge it guards, with or
 * without following it. The tests look for the link in three places: goals added to the
 * protector's goal and target selectors (read by goalNames), a ProtectData compound in the
 * protector's persistent data that holds the charge's UUID, and the relationship returned by
 * ProtectCommand.getProtectRelationship. Behaviour is checked by damaging the charge on behalf of
 * an attacker and ticking the server until the protector targets that attacker. The later tests
 * cover reassignment, a player given as protector, removal, and rebuilding the links from entity
 * data with protect reload.
 */
package com.example.examplemod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;

import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class ProtectCommandTest {
    /**
     * Joins the simple class names of the goal selector's goals and then the target selector's,
     * each followed by a space, so a test can compare the whole list or search it. A protector
     * that does not follow yields "ProtectGoal ProtectTargetGoal ".
     */
    private static String goalNames(Mob mob) {
        StringBuilder names = new StringBuilder();
        mob.goalSelector.getAvailableGoals().forEach(goal -> names.append(goal.getGoal().getClass().getSimpleName()).append(' '));
        mob.targetSelector.getAvailableGoals().forEach(goal -> names.append(goal.getGoal().getClass().getSimpleName()).append(' '));
        return names.toString();
    }

    @Test
    void protectorTargetsTheMobThatHurtItsCharge() {
        Console console = new Console();
        console.run("summon player 0.5 64 0.5 Steve", "summon villager 2.5 64 0.5 Guard", "summon villager 6.5 64 0.5 Bully");
        // The charge comes first and the protector second; false turns following off.
        assertEquals("已设置 Guard 保护 Steve 但不跟随", console.run("protect Steve Guard false"));
        Mob guard = console.entity("Guard");
        // Only the two protect goals are required without following, and the failure message lists
        // the goal names that were found.
        assertTrue(goalNames(guard).contains("ProtectGoal") && goalNames(guard).contains("ProtectTargetGoal"), goalNames(guard));
        // The charge is stored as a UUID string under ProtectData.TargetUUID, which is the entity
        // data that protect reload later rebuilds from.
        assertTrue(guard.getPersistentData().getCompound("ProtectData").orElseThrow().getString("TargetUUID").orElseThrow()
                .equals(console.entity("Steve").getStringUUID()));
        // The link is kept on both sides: Steve's dumped data contains Guard's UUID.
        assertTrue(console.run("data get entity Steve").contains(guard.getStringUUID()));

        // mob_attack by Bully records Bully as the attacker, and the four ticks let Guard's goals
        // run before its target is read.
        console.run("damage Steve 2 mob_attack by Bully", "tick 4");
        assertSame(console.entity("Bully"), guard.getTarget());
    }

    @Test
    void protectedMobKeepsItsAttackerForItsProtectors() {
        Console console = new Console();
        // Gob follows Vic but starts 30 blocks away on X. Bully hits Vic, not Gob, yet after four
        // ticks Gob targets Bully.
        console.run("summon villager 0.5 64 20.5 Vic", "summon iron_golem 30.5 64 20.5 Gob", "summon villager 0.5 64 10.5 Bully",
                "protect Vic Gob true", "damage Vic 2 by Bully", "tick 4");
        assertSame(console.entity("Bully"), console.<Mob>entity("Gob").getTarget());

        // 女巫召唤的守卫同样保护女巫
        console.run("summon witch 0.5 64 40.5 Wanda", "summon player -3.5 64 40.5 Steve", "summon player 10.5 64 50.5 Alex",
                "angry entity Wanda Steve", "tick 300", "angry stop", "damage Wanda 1 mob_attack by Alex", "tick 6");
        // The witch's guards are the only zombies in the world, so all(Zombie.class) lists exactly
        // them.
        List<Zombie> guards = console.all(Zombie.class);
        assertEquals(3, guards.size());
        for (Zombie guard : guards) {
            assertSame(console.entity("Alex"), guard.getTarget());
        }
    }

    @Test
    void followingProtectorWalksOrTeleportsToItsCharge() {
        Console console = new Console();
        // Walker starts 30 blocks from Steve and Jumper 60. After ten ticks Walker must be under
        // 28 blocks away, which walking achieves, and Jumper under 4, which only a teleport can
        // achieve in that time.
        console.run("summon player 0.5 64 0.5 Steve", "summon villager 30.5 64 0.5 Walker", "summon villager 60.5 64 0.5 Jumper",
                "protect Steve Walker true", "protect Steve Jumper true", "tick 10");
        Player steve = console.entity("Steve");
        // The failure message gives the X reached, showing whether the mob moved at all.
        assertTrue(console.<Mob>entity("Walker").distanceTo(steve) < 28, "walker " + console.<Mob>entity("Walker").getX());
        assertTrue(console.<Mob>entity("Jumper").distanceTo(steve) < 4, "jumper " + console.<Mob>entity("Jumper").getX());
    }

    @Test
    void reassignedProtectorOnlyGuardsItsNewCharge() {
        Console console = new Console();
        // Steve's protector is set twice and then moved to Alex without following, so repeated
        // links must not stack goals and the last link replaces the earlier ones.
        console.run("summon player 0.5 64 0.5 Steve", "summon player 0.5 64 6.5 Alex", "summon villager 2.5 64 0.5 Guard",
                "summon villager 6.5 64 0.5 Bully", "protect Steve Guard true", "protect Steve Guard true", "protect Alex Guard false");
        Mob guard = console.entity("Guard");
        // Exactly two goals remain: the repeated call added no duplicate, and the final link has
        // follow off, so no FollowGoal stays from the first.
        assertEquals("ProtectGoal ProtectTargetGoal ", goalNames(guard));
        // Steve loses his Protectors entry once his only protector moves to Alex.
        assertFalse(console.entity("Steve").getPersistentData().contains("Protectors"));

        // A hit on the former charge leaves Guard without a target; a hit on Alex, the current
        // charge, makes it target Bully.
        console.run("damage Steve 2 mob_attack by Bully", "tick 4");
        assertNull(guard.getTarget());
        console.run("damage Alex 2 mob_attack by Bully", "tick 4");
        assertSame(console.entity("Bully"), guard.getTarget());
    }

    @Test
    void protectorMustBeAMob() {
        Console console = new Console();
        console.run("summon player 0.5 64 0.5 Steve", "summon villager 2.5 64 0.5 Guard");
        // The protector named here is Steve, a player, which the command refuses because it has no
        // mob AI.
        assertEquals("Error: 保护者必须是具有AI的生物实体", console.run("protect Guard Steve true"));
    }

    @Test
    void removeTakesRelationshipsGoalsAndDataAway() {
        Console console = new Console();
        console.run("summon player 0.5 64 0.5 Steve", "summon villager 2.5 64 0.5 Guard", "protect Steve Guard true");
        Mob guard = console.entity("Guard");
        // protect remove with no names clears the single Guard link set up above, hence the count
        // of 1.
        assertEquals("已清除 1 个保护关系", console.run("protect remove"));
        // FollowGoal is checked too, because this link was made with follow on.
        assertFalse(goalNames(guard).contains("ProtectGoal") || goalNames(guard).contains("FollowGoal"), goalNames(guard));
        assertFalse(guard.getPersistentData().contains("ProtectData"));
        assertFalse(console.entity("Steve").getPersistentData().contains("Protectors"));
        // Removal reaches the goals, both entities' data and the relationship that
        // getProtectRelationship reads.
        assertNull(ProtectCommand.getProtectRelationship(guard.getUUID()));
    }

    @Test
    void reloadRebuildsRelationshipAndGoalsFromData() {
        Console console = new Console();
        console.run("summon player 0.5 64 0.5 Steve", "summon villager 2.5 64 0.5 Guard", "protect Steve Guard true");
        Mob guard = console.entity("Guard");
        // 模拟重启：内存中的关系与AI都丢失，只剩实体数据
        ProtectCommand.removeProtectRelationship(guard.getUUID());
        // The test relies on these collections being the selectors' own, so clearing them strips
        // every goal from Guard.
        guard.goalSelector.getAvailableGoals().clear();
        guard.targetSelector.getAvailableGoals().clear();

        // Only the persistent data is left, and from it reload rebuilds the one Guard link, its
        // follow flag of true and its goals.
        assertEquals("已重载 1 个实体的保护关系", console.run("protect reload"));
        assertTrue(ProtectCommand.getProtectRelationship(guard.getUUID()).shouldFollow());
        assertTrue(goalNames(guard).contains("ProtectGoal") && goalNames(guard).contains("FollowGoal"), goalNames(guard));
    }
}
