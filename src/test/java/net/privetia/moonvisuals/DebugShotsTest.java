/*
 * Checks two things the screenshot tour depends on: TextAudit, which records an armed frame's
 * texts and reports those hidden or cut, and Previews, which must go idle after the Visuals screen
 * closes mid-build. The audit test draws a fixed screen, arms capture and waits for a frame. It
 * then checks analyze and the TSV that report writes under the game's screenshots folder.
 */
package net.privetia.moonvisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.ui.Previews;
import net.privetia.moonvisuals.ui.VisualsScreen;
import net.privetia.testing.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** What the screenshot tour rests on. Runs first (junit-platform.properties orders classes by @Order), before the game starts. */
@Order(1)
class DebugShotsTest {
    /** The audit is on in a run with -Dmoonvisuals.debugshot, read once as TextAudit loads; the tour itself stays off. */
    @BeforeAll
    static void auditOn() {
        if (Minecraft.getInstance() == null) {
            System.setProperty("moonvisuals.debugshot", "options");
            // Reading ENABLED is what loads TextAudit here, while the property is set; clearing
            // the property right after keeps later code from seeing it.
            assertTrue(TextAudit.ENABLED);
            System.clearProperty("moonvisuals.debugshot");
        }
    }

    @Test
    void anArmedFrameIsRecordedAndATextCutByItsBoxIsReported() throws Exception {
        final Minecraft mc = Game.start();
        Game.run(() -> mc.gui.setScreen(new Screen(Component.literal("audit")) {
            @Override
            public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
                // Traced against the scissor box (10,10)-(60,30): this line at x=70 is drawn
                // before the scissor and stays whole. The wide line at y=12 runs past x=60 and is
                // CUT. The line at y=26 spills below y=30, but that part lies under the later
                // panel and is not reported. Covered at y=60 lies under the panel (y 30 to 70) and
                // is HIDDEN, and Fits at y=80 is clear of it.
                g.text(font, "Beside the box", 70, 12, -1, false);
                g.enableScissor(10, 10, 60, 30);
                // The box's background, cut to the box: the line beside it stays in view.
                g.fill(10, 10, 200, 30, 0xFF000000);
                g.text(font, "A line far wider than its box", 12, 12, -1, false);
                g.text(font, "Half out of its box", 12, 26, -1, false);
                g.disableScissor();
                g.text(font, "Fits", 12, 80, -1, false);
                g.text(font, "Covered", 12, 60, -1, false);
                // A panel drawn later over the covered line and over the part of a line its box cuts away.
                g.fill(10, 30, 100, 70, 0xFF000000);
            }
        }));
        Game.run(TextAudit::arm);
        // Arming takes no frame by itself, so the capture must come from a later frame.
        assertTrue(!TextAudit.captured());
        Game.waitFor(TextAudit::captured, 10);
        final List<String> issues = Game.call(TextAudit::analyze);
        assertEquals(2, issues.size(), issues.toString());
        assertTrue(issues.get(0).startsWith("HIDDEN 'Covered'") && issues.get(1).startsWith("CUT 'A line far wider than its box'"),
                issues.toString());
        // The shot's report lists the frame's texts.
        Game.call(() -> TextAudit.report("audit_test"));
        final String tsv = Files.readString(Path.of(mc.gameDirectory.getPath(), "screenshots", "audit_test.texts.tsv"));
        // Both clipped lines appear in the report, but the fully hidden one does not.
        assertTrue(tsv.contains("\tA line far wider than its box\n") && tsv.contains("\tHalf out of its box\n") && !tsv.contains("Covered"), tsv);
    }

    /** The tour waits for idle previews after leaving the Visuals screen: previews still building then must settle. */
    @Test
    void previewsSettleAfterTheVisualsScreenCloses() {
        final Minecraft mc = Game.start();
        Game.run(() -> mc.gui.setScreen(new VisualsScreen(new TitleScreen(), Registry.get("crystal"), null)));
        // Closed while its card previews are still building or unregistered.
        Game.waitFor(() -> Game.call(() -> {
            if (!Previews.busy()) return false;
            mc.gui.setScreen(new TitleScreen());
            return true;
        }), 10);
        Game.waitFor(() -> !Game.call(Previews::busy), 10);
    }
}
