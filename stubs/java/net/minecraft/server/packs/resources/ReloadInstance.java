// Stand-in for the game's running resource reload: its steps run one a frame on the game thread.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Optional;

public class ReloadInstance {
    private final List<Runnable> steps;
    private int done;
    private Throwable error;

    public ReloadInstance(final List<Runnable> steps) {
        this.steps = steps;
    }

    /** Runs the next step; a failing step ends the reload with its error. */
    public void runStep() {
        if (isDone()) return;
        try {
            steps.get(done).run();
            done++;
        } catch (final RuntimeException e) {
            // The error is kept, not thrown; the game's reload rethrows it from checkExceptions.
            error = e;
        }
    }

    public float getActualProgress() {
        return steps.isEmpty() ? 1f : done / (float) steps.size();
    }

    public boolean isDone() {
        return done >= steps.size() || error != null;
    }

    public Optional<Throwable> error() {
        return Optional.ofNullable(error);
    }
}
