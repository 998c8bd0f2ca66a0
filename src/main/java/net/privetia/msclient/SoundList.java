/*
 * Defines a fixed, ordered list of sound groups that can be muted, and reads or writes their muted
 * state through MsConfig. Each group pairs a short key with one or more sound ids in the minecraft
 * namespace, so one toggle can cover related sounds. setMuted writes every id of a group and then
 * saves the config once. isMuted looks only at the group's first id.
 */
package net.privetia.msclient;

import java.util.List;

public final class SoundList {
    // An entry groups the sound ids toggled together; isMuted reads the
    // first id as the entry's state.
    public record Entry(String key, String... ids) {}

    /**
     * The list is immutable and keeps this order. Each key appears once, and no sound id appears
     * in two entries. As a result, toggling one entry never changes the muted state read for
     * another.
     */
    public static final List<Entry> ENTRIES = List.of(
            new Entry("hit", "minecraft:entity.player.attack.strong", "minecraft:entity.player.attack.weak",
                    "minecraft:entity.player.attack.nodamage",
                    "minecraft:entity.player.attack.knockback", "minecraft:entity.player.attack.sweep"),
            new Entry("crit", "minecraft:entity.player.attack.crit"),
            new Entry("hurt", "minecraft:entity.player.hurt", "minecraft:entity.generic.hurt"),
            new Entry("ender_pearl", "minecraft:entity.ender_pearl.throw"),
            new Entry("wind_charge", "minecraft:entity.wind_charge.throw", "minecraft:entity.wind_charge.wind_burst",
                    "minecraft:entity.breeze.wind_burst"),
            new Entry("mace", "minecraft:item.mace.smash_ground", "minecraft:item.mace.smash_ground_heavy",
                    "minecraft:item.mace.smash_air"),
            new Entry("totem", "minecraft:item.totem.use"),
            new Entry("shield", "minecraft:item.shield.block", "minecraft:item.shield.break"),
            new Entry("bow", "minecraft:entity.arrow.shoot", "minecraft:entity.arrow.hit",
                    "minecraft:entity.arrow.hit_player"),
            new Entry("crossbow", "minecraft:item.crossbow.shoot"),
            new Entry("trident", "minecraft:item.trident.throw"),
            new Entry("potion", "minecraft:entity.splash_potion.throw", "minecraft:entity.splash_potion.break",
                    "minecraft:entity.lingering_potion.throw"),
            new Entry("explosion", "minecraft:entity.generic.explode"),
            new Entry("tnt", "minecraft:entity.tnt.primed", "minecraft:entity.creeper.primed"),
            new Entry("fall", "minecraft:entity.player.big_fall", "minecraft:entity.player.small_fall",
                    "minecraft:entity.generic.big_fall", "minecraft:entity.generic.small_fall"),
            new Entry("death", "minecraft:entity.player.death"),
            new Entry("xp", "minecraft:entity.experience_orb.pickup"),
            new Entry("pickup", "minecraft:entity.item.pickup"),
            new Entry("eat", "minecraft:entity.generic.eat", "minecraft:entity.player.burp"),
            new Entry("drink", "minecraft:entity.generic.drink"),
            new Entry("armor", "minecraft:item.armor.equip_generic"),
            new Entry("elytra", "minecraft:item.elytra.flying"),
            new Entry("firework", "minecraft:entity.firework_rocket.launch", "minecraft:entity.firework_rocket.blast",
                    "minecraft:entity.firework_rocket.twinkle"),
            new Entry("levelup", "minecraft:entity.player.levelup"),
            new Entry("xp_bottle", "minecraft:entity.experience_bottle.throw"),
            new Entry("item_break", "minecraft:entity.item.break"),
            new Entry("bundle", "minecraft:item.bundle.insert"),
            new Entry("chest", "minecraft:block.chest.open", "minecraft:block.chest.close",
                    "minecraft:block.ender_chest.open", "minecraft:block.ender_chest.close"),
            new Entry("anvil", "minecraft:block.anvil.use", "minecraft:block.anvil.land"),
            new Entry("piston", "minecraft:block.piston.extend", "minecraft:block.piston.contract"),
            new Entry("respawn_anchor", "minecraft:block.respawn_anchor.charge"),
            new Entry("note_block", "minecraft:block.note_block.harp"),
            new Entry("beacon", "minecraft:block.beacon.ambient"),
            new Entry("fire", "minecraft:block.fire.ambient", "minecraft:block.fire.extinguish"),
            new Entry("lava", "minecraft:block.lava.ambient", "minecraft:block.lava.pop"),
            new Entry("water", "minecraft:entity.generic.splash", "minecraft:entity.player.splash",
                    "minecraft:entity.generic.swim", "minecraft:entity.player.swim"),
            new Entry("rain", "minecraft:weather.rain", "minecraft:weather.rain.above"),
            new Entry("thunder", "minecraft:entity.lightning_bolt.thunder", "minecraft:entity.lightning_bolt.impact"),
            new Entry("cave", "minecraft:ambient.cave"),
            new Entry("enderman", "minecraft:entity.enderman.teleport", "minecraft:entity.enderman.stare",
                    "minecraft:entity.enderman.scream"),
            new Entry("villager", "minecraft:entity.villager.ambient", "minecraft:entity.villager.trade"),
            new Entry("animals", "minecraft:entity.cat.ambient", "minecraft:entity.chicken.ambient",
                    "minecraft:entity.cow.ambient", "minecraft:entity.pig.ambient", "minecraft:entity.sheep.ambient",
                    "minecraft:entity.wolf.ambient"),
            new Entry("music", "minecraft:music.game", "minecraft:music.menu")
    );

    /**
     * There are no instances; all access is static.
     */
    private SoundList() {}

    public static boolean isMuted(Entry e) {
        // Reads ids()[0], so every entry needs at least one id, which each entry above has. The
        // state can be mixed after the config is changed elsewhere. For example, if only
        // minecraft:entity.player.attack.strong is muted, "hit" reports muted even though its
        // other four ids still play.
        return MsConfig.get().isMuted(e.ids()[0]);
    }

    public static void setMuted(Entry e, boolean muted) {
        // One config object is fetched and changed in place.
        MsConfig cfg = MsConfig.get();
        // Applies the same change to every id of the entry. For example, muting "hit" adds its
        // five attack ids and unmuting removes the same five.
        for (String id : e.ids()) {
            if (muted) cfg.mutedSounds.add(id); else cfg.mutedSounds.remove(id);
        }
        // Saves once after the whole group is updated, even when nothing changed.
        cfg.save();
    }
}
