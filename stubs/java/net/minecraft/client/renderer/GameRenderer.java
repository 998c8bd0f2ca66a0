// Stand-in for the game's renderer: each frame it extracts the world, HUD, screen and overlay
// into the GUI state, then draws that state into the frame in software.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

public class GameRenderer implements AutoCloseable {
    private final Minecraft minecraft;
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private final GuiRenderer guiRenderer = new GuiRenderer(guiRenderState);
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final OverlayTexture overlayTexture = new OverlayTexture();
    private final Camera mainCamera = new Camera();
    private final CameraRenderState cameraRenderState = new CameraRenderState();
    private final SubmitNodeCollector submitNodes = new SubmitNodeCollector();
    private final ScreenEffectRenderer screenEffectRenderer;
    private final LevelRenderer levelRenderer;
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public GameRenderer(final Minecraft minecraft) {
        this.minecraft = minecraft;
        this.screenEffectRenderer = new ScreenEffectRenderer(minecraft);
        this.levelRenderer = new LevelRenderer(minecraft);
    }

    /** A totem saved the player: its popup shows. */
    public void displayItemActivation() {
        screenEffectRenderer.displayItemActivation();
    }

    public OverlayTexture overlayTexture() {
        return overlayTexture;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public void extract(final DeltaTracker deltaTracker, final boolean isLevelLoading) {
        guiRenderState.reset();
        final var window = minecraft.getWindow();
        final int mx = (int) minecraft.mouseGuiX();
        final int my = (int) minecraft.mouseGuiY();
        final GuiGraphicsExtractor g = new GuiGraphicsExtractor(minecraft, guiRenderState, mx, my);
        final float pt = deltaTracker.getGameTimeDeltaPartialTick(false);
        if (minecraft.level != null) {
            renderLevel(deltaTracker);
            submitNodes.draw(g, window.getGuiScale());
            if (minecraft.gui.screen() == null || !minecraft.gui.screen().isPauseScreen()) {
                minecraft.hud.extractRenderState(g, deltaTracker);
            }
            g.nextStratum();
        }
        if (minecraft.gui.overlay() != null) {
            minecraft.gui.overlay().extractRenderState(g, mx, my, pt);
        } else if (minecraft.gui.screen() != null) {
            minecraft.gui.screen().extractRenderStateWithTooltipAndSubtitles(g, mx, my, pt);
        }
        g.nextStratum();
        minecraft.getToastManager().extractRenderState(g);
        mainRenderTarget.resize(window.getWidth(), window.getHeight());
    }

    /** The world as the camera sees it: the sky, the ground below the horizon, what stands on it, the held items. */
    public void renderLevel(final DeltaTracker deltaTracker) {
        final float pt = deltaTracker.getGameTimeDeltaPartialTick(false);
        mainCamera.setup(minecraft.level, minecraft.player);
        minecraft.levelExtractor.extract(deltaTracker, mainCamera, pt);
        cameraRenderState.xRot = mainCamera.getXRot();
        cameraRenderState.hurtTime = Math.max(0f, minecraft.player.hurtTime - pt);
        final float w = minecraft.getWindow().getWidth();
        final float h = minecraft.getWindow().getHeight();
        // The view turns about the window's middle; the pitch moves the horizon as far as the field of view says.
        final PoseStack pose = new PoseStack();
        pose.translate(w / 2f, h / 2f, 0f);
        bobHurt(cameraRenderState, pose);
        // The ground is one flat quad with its top edge at this height from the middle, where the
        // game draws real terrain; for example, 30 degrees down with a fov of 70 gives -(0.577 /
        // 0.700) * h / 2, about -0.41h, above the middle, and the clamp keeps the tangent finite
        // when looking straight up or down.
        final float horizon = (float) (-Math.tan(Math.toRadians(Mth.clamp(cameraRenderState.xRot, -89f, 89f)))
                / Math.tan(Math.toRadians(minecraft.options.fov().get() / 2.0)) * h / 2f);
        levelRenderer.renderLevel(pose, submitNodes, mainCamera, horizon, pt);
        // The held items, in the view's -1..1 space (up positive), tilt with the hurt shake as the world does.
        pose.scale(w / 2f, -h / 2f, 1f);
        itemInHandRenderer.renderHandsWithItems(pt, pose, submitNodes, minecraft.player);
        screenEffectRenderer.renderScreenEffect(pt, submitNodes);
    }

    /** The hurt shake: the view tilts about its middle and settles as the hurt time runs out. */
    private void bobHurt(final CameraRenderState camera, final PoseStack pose) {
        if (camera.hurtTime <= 0f) return;
        // The hurt time is divided by a fixed 10 here, with no turn toward the hurt direction and
        // no tilt strength option, both of which the game's shake applies.
        final float f = (float) Math.sin(Math.pow(camera.hurtTime / 10f, 4) * Math.PI);
        pose.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(-f * 14f)));
    }

    public void render() {
        mainRenderTarget.clear(minecraft.level != null ? minecraft.levelExtractor.skyColor() : 0xFF000000);
        guiRenderer.render(mainRenderTarget.pixels, mainRenderTarget.width, mainRenderTarget.height,
                minecraft.getWindow().getGuiScale());
    }

    @Override
    public void close() {
        guiRenderer.close();
        overlayTexture.close();
    }
}
