package net.privetia.msclient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;

/** The fonts and languages the menu offers, and how a pick is applied. */
public final class Choices {
    /** A font: its built-in pack, or "" for the game's own font. */
    public record Font(String name, String packId) {}

    public record Language(String name, String code) {}

    public static final List<Font> FONTS = List.of(
            new Font("Minecraft", ""),
            new Font("Montserrat", "msclient:montserrat"));

    public static final List<Language> LANGUAGES = List.of(
            new Language("English", "en_us"),
            new Language("Deutsch", "de_de"),
            new Language("Русский", "ru_ru"),
            new Language("Français", "fr_fr"),
            new Language("Español", "es_es"),
            new Language("Português", "pt_pt"),
            new Language("Nederlands", "nl_nl"),
            new Language("Українська", "uk_ua"));

    private Choices() {}

    /** The selected font pack, "" when none is (the game's font). */
    public static String currentFont() {
        String current = "";
        // The last selected one sits highest, so it is the one that shows.
        for (String id : Minecraft.getInstance().getResourcePackRepository().getSelectedIds()) {
            for (Font f : FONTS) if (f.packId().equals(id)) current = id;
        }
        return current;
    }

    /** Selects that font pack alone among the font packs, keeps the other packs, saves and reloads. */
    public static void applyFont(String packId) {
        Minecraft mc = Minecraft.getInstance();
        PackRepository repo = mc.getResourcePackRepository();
        List<String> ids = new ArrayList<>(repo.getSelectedIds());
        for (Font f : FONTS) ids.remove(f.packId());
        // Added last, so it lies over every other pack.
        if (!packId.isEmpty()) ids.add(packId);
        repo.setSelected(ids);
        mc.options.updateResourcePacks(repo);
        mc.reloadResourcePacks();
    }

    public static String currentLanguage() {
        return Minecraft.getInstance().getLanguageManager().getSelected();
    }

    /** The same steps OptionsWatcher takes: select, store in the options, save, reload. */
    public static void applyLanguage(String code) {
        Minecraft mc = Minecraft.getInstance();
        if (code.equals(currentLanguage())) return;
        mc.getLanguageManager().setSelected(code);
        mc.options.languageCode = code;
        mc.options.save();
        mc.reloadResourcePacks();
    }
}
