// Stand-in for the game's living entity, for the mobs the stand-in server summons: where it stands and how long it
// still shows a hit.
package net.minecraft.world.entity;

public class LivingEntity {
    public final double x;
    public final double y;
    public final double z;
    /** Ticks left of the hurt tint. */
    public int hurtTime;

    public LivingEntity(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() {
        if (hurtTime > 0) hurtTime--;
    }
}
