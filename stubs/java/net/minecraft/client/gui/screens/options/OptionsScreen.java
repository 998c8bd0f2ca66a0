// Stand-in for the game's options screen: the field of view and a button for each options screen,
// between a header and a footer drawn with the separator textures.
package net.minecraft.client.gui.screens.options;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    /** inWorld: the game adds the world's difficulty there, which the stand-in has not. */
    public OptionsScreen(final Screen lastScreen, final Options options, final boolean inWorld) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // These buttons open fewer screens than the game's options screen, which also offers
        // resource packs, for one.
        final List<AbstractWidget> widgets = List.of(options.fov().createButton(options, 0, 0, 150),
                open("options.skinCustomisation", () -> new SkinCustomizationScreen(this, options)),
                open("options.sounds", () -> new SoundOptionsScreen(this, options)),
                open("options.video", () -> new VideoSettingsScreen(this, minecraft, options)),
                open("options.controls", () -> new ControlsScreen(this, options)),
                open("options.language", () -> new LanguageSelectScreen(this, options, minecraft.getLanguageManager())),
                open("options.chat", () -> new ChatOptionsScreen(this, options)),
                open("options.accessibility", () -> new AccessibilityOptionsScreen(this, options)));
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).setPosition(width / 2 - 155 + i % 2 * 160, 42 + i / 2 * 24);
            addRenderableWidget(widgets.get(i));
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    private Button open(final String key, final Supplier<Screen> screen) {
        return Button.builder(Component.translatable(key), b -> minecraft.gui.setScreen(screen.get())).width(150).build();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        final boolean world = minecraft.level != null;
        g.blit(RenderPipelines.GUI_TEXTURED, world ? INWORLD_HEADER_SEPARATOR : HEADER_SEPARATOR, 0, 31, 0, 0, width, 2, 32, 2);
        g.blit(RenderPipelines.GUI_TEXTURED, world ? INWORLD_FOOTER_SEPARATOR : FOOTER_SEPARATOR, 0, height - 33, 0, 0, width, 2, 32, 2);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 13, 0xFFFFFFFF);
    }

    @Override
    public void removed() {
        options.save();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
