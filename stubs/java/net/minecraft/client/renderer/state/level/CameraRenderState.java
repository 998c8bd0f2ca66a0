// Stand-in for the game's camera render state: what the frame needs of the camera, taken once a frame.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
    /** Pitch in degrees, down positive. */
    public float xRot;
    /** Ticks left of the viewer's hurt shake, the current tick's part included. */
    public float hurtTime;
}
