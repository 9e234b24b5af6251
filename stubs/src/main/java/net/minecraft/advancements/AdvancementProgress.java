// Stand-in for Minecraft 1.21.1's AdvancementProgress: whether a player has done an advancement (criteria are not tracked).
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    /** Marks it done; true if it was not done before. */
    public boolean grantProgress(String criterion) {
        boolean was = done;
        done = true;
        return !was;
    }

    public boolean isDone() {
        return done;
    }
}
