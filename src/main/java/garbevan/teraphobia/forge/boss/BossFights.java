/*
 * A single startup call that starts each listed boss-fight driver in a fixed order; the mod
 * constructor invokes it once.
 */
package garbevan.teraphobia.forge.boss;

/** Initialises every boss-fight driver. */
public final class BossFights {
    private BossFights() {}

    public static void init() {
        IgnisFight.init();
        EnderGuardianFight.init();
        SwampjawFight.init();
        ObliteratorFight.init();
        RitualBoss.init();
        NonoStool.init();
        UltraBlight.init();
        ShieldIcons.init();
    }
}
