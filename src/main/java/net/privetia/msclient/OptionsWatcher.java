/*
 * Polls the game directory's options.txt from the client end-tick and reacts when its
 * last-modified time changes. The check runs once every 20 ticks and is skipped while an overlay
 * is up. A changed file is split into key/value pairs, a JSON resource pack list and a language
 * code. The pairs go to LiveOptions.apply. The pack selection and language are then compared with
 * the live game and applied only where they differ, with one resource reload at the end. lastSeen
 * is refreshed after each save made here, so the watcher does not react to its own writes.
 */
package net.privetia.msclient;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;

public final class OptionsWatcher implements ClientTickEvents.EndTick {
    private static final Gson GSON = new Gson();
    private final Path file;
    /**
     * Null when the file could not be read at construction, so the first readable time counts as a
     * change.
     */
    private FileTime lastSeen;
    private int ticks;

    public OptionsWatcher(Minecraft mc) {
        this.file = mc.gameDirectory.toPath().resolve("options.txt");
        this.lastSeen = modified();
    }

    private FileTime modified() {
        // Null for a missing or unreadable file, which onEndTick treats as no change.
        try { return Files.getLastModifiedTime(file); } catch (IOException e) { return null; }
    }

    @Override
    public void onEndTick(Minecraft mc) {
        // With ticks counted from 1, checks fall on ticks 20, 40, 60 and so on; the counter keeps
        // advancing while an overlay is shown.
        if (++ticks % 20 != 0 || mc.gui.overlay() != null) return;
        FileTime now = modified();
        if (now == null || now.equals(lastSeen)) return;
        // Recorded before parsing, so a file that fails to parse is not retried until it is
        // modified again.
        lastSeen = now;

        List<String> packs = null;
        String lang = null;
        Map<String, String> values = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                // Splits at the first colon only: "key:a:b" maps key to "a:b", and lines with no
                // colon or a leading colon are skipped.
                if (colon > 0) values.put(line.substring(0, colon), line.substring(colon + 1));
                if (line.startsWith("resourcePacks:")) {
                    packs = GSON.fromJson(line.substring("resourcePacks:".length()).trim(), List.class);
                } else if (line.startsWith("lang:")) {
                    lang = line.substring(5).trim();
                }
            }
        } catch (IOException | RuntimeException e) {
            // A read error or malformed pack JSON drops the whole update.
            return;
        }

        boolean reload = false;
        if (LiveOptions.apply(mc, values)) {
            mc.options.save();
            // Re-reading the time after saving keeps this write from looking like an outside edit
            // on the next check.
            lastSeen = modified();
        }
        if (packs != null) {
            PackRepository repo = mc.getResourcePackRepository();
            List<String> live = new ArrayList<>(repo.getSelectedIds());
            List<String> liveUser = new ArrayList<>(live);
            liveUser.removeIf(id -> !id.startsWith("file/") && !id.startsWith("msclient:"));
            boolean newFile = false;
            // A requested id that is neither selected nor known forces a repository reload, so
            // packs newly placed on disk can be found.
            for (String p : packs) if (!live.contains(p) && !repo.isAvailable(p)) newFile = true;
            if (newFile) repo.reload();
            List<String> wanted = new ArrayList<>();
            for (String p : packs) if (repo.isAvailable(p)) wanted.add(p);
            List<String> liveWanted = new ArrayList<>(live);
            liveWanted.removeIf(id -> !wanted.contains(id));
            // Example: wanted [file/A, file/B] with live [vanilla, file/B, file/A] gives
            // liveWanted [file/B, file/A], so the order differs and the selection is reapplied; a
            // live file/C absent from wanted also forces it.
            boolean same = liveWanted.equals(wanted) && liveUser.stream().allMatch(wanted::contains);
            if (!same) {
                Diag.LOG.info("pack change from launcher: file {} live {}", wanted, live);
                repo.setSelected(wanted);
                mc.options.updateResourcePacks(repo);
                reload = true;
            }
        }
        if (lang != null && !lang.equals(mc.getLanguageManager().getSelected())
                && mc.getLanguageManager().getLanguages().containsKey(lang)) {
            mc.getLanguageManager().setSelected(lang);
            mc.options.languageCode = lang;
            mc.options.save();
            reload = true;
        }
        // A single reload covers both pack and language changes.
        if (reload) mc.reloadResourcePacks();
    }
}
