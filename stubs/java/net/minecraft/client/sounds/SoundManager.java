// Stand-in for the game's sound manager: reads the sounds.json of every pack and hands sounds to
// the engine.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * An entry of type event names another event in the game; every entry is checked here as a file
 * under sounds/.
 */
public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();

    /** True when every sound file of the event is in the packs; a missing one is reported, as the game does. */
    private static boolean resolves(final ResourceManager resources, final Identifier event, final JsonObject definition) {
        boolean ok = true;
        for (final var e : definition.getAsJsonArray("sounds")) {
            final Identifier sound = Identifier.parse(e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString());
            if (resources.getResource(sound.withPath(p -> "sounds/" + p + ".ogg")).isEmpty()) {
                org.slf4j.LoggerFactory.getLogger("SoundManager").warn("File {} does not exist, cannot add it to event {}", sound, event);
                // One missing file drops the whole event here, where the game skips just that
                // sound and keeps the event.
                ok = false;
            }
        }
        return ok;
    }

    public SoundEngine.PlayResult play(final SoundInstance sound) {
        return soundEngine.play(sound);
    }

    public void reload(final ResourceManager resources) {
        final Set<Identifier> known = new HashSet<>();
        for (final String ns : resources.getNamespaces()) {
            for (final Resource r : resources.getResourceStack(Identifier.fromNamespaceAndPath(ns, "sounds.json"))) {
                try (InputStreamReader in = new InputStreamReader(r.open(), StandardCharsets.UTF_8)) {
                    final JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    for (final String key : json.keySet()) {
                        final Identifier event = Identifier.fromNamespaceAndPath(ns, key);
                        if (resolves(resources, event, json.getAsJsonObject(key))) known.add(event);
                    }
                } catch (final Exception e) {
                    org.slf4j.LoggerFactory.getLogger("SoundManager").warn("Invalid sounds.json in {}: {}", r.sourcePackId(), e.toString());
                }
            }
        }
        soundEngine.setKnown(known);
    }
}
