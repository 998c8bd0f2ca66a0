// Stand-in for the game's world list: the saved worlds, played by a double click, Enter or the play button;
// "Create New World" makes a new world with the default settings and plays it.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public class SelectWorldScreen extends Screen {
    protected final Screen lastScreen;
    private WorldList list;

    public SelectWorldScreen(final Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        list = addRenderableWidget(new WorldList(32, height - 64));
        final int x = width / 2 - 154;
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.select"), b -> {
            if (list.getSelected() != null) play(list.getSelected().id);
        }).bounds(x, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), b -> create())
                .bounds(x + 158, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(x + 82, height - 28, 150, 20).build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    private void play(final String id) {
        minecraft.createWorldOpenFlows().openWorld(id, () -> minecraft.gui.setScreen(this));
    }

    /** A new world under the first free name, in survival on normal difficulty. */
    private void create() {
        // The game's create button opens a screen for choosing the world's settings, and this stub
        // skips it and makes the world at once with the settings below.
        String id = "New World";
        for (int n = 2; minecraft.getLevelSource().levelExists(id); n++) id = "New World (" + n + ")";
        minecraft.createWorldOpenFlows().createFreshLevel(id, new LevelSettings(id, GameType.SURVIVAL,
                new LevelSettings.DifficultySettings(Difficulty.NORMAL, false, false), false, WorldDataConfiguration.DEFAULT),
                new WorldOptions(new java.util.Random().nextLong(), true, false), WorldPresets::createNormalWorldDimensions, this);
    }

    private final class WorldList extends AbstractSelectionList<WorldList.Row> {
        WorldList(final int top, final int bottom) {
            super(SelectWorldScreen.this.minecraft, SelectWorldScreen.this.width, bottom - top, top, 24);
            for (final String id : minecraft.getLevelSource().levelIds()) addEntry(new Row(id));
        }

        final class Row extends AbstractSelectionList.Entry<Row> {
            private final String id;

            Row(final String id) {
                this.id = id;
            }

            @Override
            public void extractContent(final GuiGraphicsExtractor g, final int x, final int y, final int w, final int h, final int mouseX,
                    final int mouseY, final boolean hovered, final float partialTick) {
                // Rows show only the save's folder id, unlike the game's list, which also shows
                // the world's name, icon and last played time.
                g.text(font, id, x + 4, y + (h - 8) / 2, 0xFFFFFFFF);
            }

            @Override
            public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
                setSelected(this);
                if (doubleClick) play(id);
                return true;
            }

            @Override
            public boolean keyPressed(final KeyEvent event) {
                if (!event.isConfirmation()) return false;
                play(id);
                return true;
            }
        }
    }
}
