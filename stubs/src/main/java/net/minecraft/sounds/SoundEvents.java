// Stand-in of Minecraft 1.20.1's vanilla sound events (those the mod names).
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_11699_ = s("block.bell.use");
    public static final SoundEvent f_11705_ = s("entity.blaze.shoot");
    public static final SoundEvent f_11851_ = s("entity.enderman.stare");
    public static final SoundEvent f_11852_ = s("entity.enderman.teleport");
    public static final SoundEvent f_11880_ = s("entity.elder_guardian.curse");
    public static final SoundEvent f_11881_ = s("entity.elder_guardian.death");
    public static final SoundEvent f_11894_ = s("entity.ender_dragon.growl");
    public static final SoundEvent f_11913_ = s("entity.generic.explode");
    public static final SoundEvent f_11920_ = s("entity.ghast.death");
    public static final SoundEvent f_11923_ = s("entity.ghast.shoot");
    public static final SoundEvent f_12001_ = s("entity.guardian.attack");
    public static final SoundEvent f_12089_ = s("entity.lightning_bolt.impact");
    public static final SoundEvent f_12090_ = s("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12275_ = s("entity.player.levelup");
    public static final SoundEvent f_12500_ = s("entity.vex.charge");
    public static final SoundEvent f_12554_ = s("entity.wither.ambient");
    public static final SoundEvent f_12557_ = s("entity.wither.hurt");
    public static final SoundEvent f_12558_ = s("entity.wither.shoot");
    public static final SoundEvent f_12563_ = s("entity.wither.spawn");

    private SoundEvents() {
    }

    /**
     * These are only built, never registered; vanilla's go into the sound event registry.
     */
    private static SoundEvent s(String path) {
        return new SoundEvent("minecraft:" + path);
    }
}
