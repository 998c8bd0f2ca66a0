// Stand-in for the game's player: who it is, where it stands and looks, and how it fares.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public abstract class Player {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    /** Ticks left of the hurt shake. */
    public int hurtTime;
    private int remainingFireTicks;
    private double x = 0.5;
    private double y = 64;
    private double z = 0.5;
    private float yRot;
    private float xRot;
    private float health = 20f;

    protected Player(final GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public UUID getUUID() {
        return gameProfile.id();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getXRot() {
        return xRot;
    }

    /** Yaw in degrees: 0 faces south (+z), 90 west. */
    public float getYRot() {
        return yRot;
    }

    /** Turns the player to the yaw and the pitch (degrees, down positive). */
    public void setRot(final float yRot, final float xRot) {
        this.yRot = yRot;
        this.xRot = Math.max(-90f, Math.min(90f, xRot));
    }

    public void setPos(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(final float health) {
        // Stores any value as given, while the game clamps health between 0 and the maximum
        // health.
        this.health = health;
    }

    /** Armour points of what is worn: the game's points for iron, diamond and netherite pieces in their own slots. */
    public int getArmorValue() {
        // Other armour, such as leather, gold or chainmail, counts zero here, though in the game
        // it gives armour points.
        final String[] slots = {"head", "chest", "legs", "feet"};
        final String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        int points = 0;
        for (int i = 0; i < 4; i++) {
            final Identifier worn = inventory.getItem("armor." + slots[i]);
            final String id = worn == null ? "" : worn.getPath();
            if (id.equals("iron_" + pieces[i])) points += new int[] {2, 6, 5, 2}[i];
            if (id.equals("diamond_" + pieces[i]) || id.equals("netherite_" + pieces[i])) points += new int[] {3, 8, 6, 3}[i];
        }
        return points;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(final int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void tick() {
        if (hurtTime > 0) hurtTime--;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
}
