// Stand-in for the game's player: who it is, where it stands and looks, and how it fares.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public abstract class Player {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    /** Ticks left of the hurt shake. */
    public int hurtTime;
    private int remainingFireTicks;
    private double x = 0.5;
    private double y = 64;
    private double z = 0.5;
    private float xRot;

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

    /** Armour points of what is worn: the stand-in's player wears nothing. */
    public int getArmorValue() {
        return 0;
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
