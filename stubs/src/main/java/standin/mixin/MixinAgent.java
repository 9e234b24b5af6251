// Java agent that boots the real Mixin library and applies the mod's mixins to game classes loaded from the class path.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Arrays;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Boots Mixin once, adds the named configs, moves the environment to the DEFAULT phase by
 * reflection, then transforms classes from the listed packages as they load, halting the JVM with
 * status 70 if a transform throws.
 */
public final class MixinAgent {
    // only game and mod classes go through Mixin
    private static final String[] PACKAGES = {"net/minecraft/", "net/neoforged/neoforge/", "net/fendarix/", "com/mojang/blaze3d/"};
    private static boolean booted;

    private MixinAgent() {
    }

    /** args: mixin config names separated by ',' (default rpgskilltree.mixins.json). */
    public static synchronized void premain(String args, Instrumentation inst) throws Exception {
        if (booted) {
            return;
        }
        booted = true;
        MixinBootstrap.init();
        MixinEnvironment env = MixinEnvironment.getDefaultEnvironment();
        env.setSide(MixinEnvironment.Side.CLIENT);
        for (String config : (args == null || args.isBlank() ? "rpgskilltree.mixins.json" : args).split(",")) {
            Mixins.addConfiguration(config.trim());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || redefined != null || Arrays.stream(PACKAGES).noneMatch(name::startsWith)) {
                    return null;
                }
                try {
                    byte[] out;
                    synchronized (MixinAgent.class) {
                        out = AgentMixinService.transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'), bytes);
                    }
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // the JVM would swallow this and load the class unchanged
                    System.err.println("[mixin] transforming " + name + " failed:");
                    t.printStackTrace();
                    System.err.flush();
                    Runtime.getRuntime().halt(70);
                    return null;
                }
            }
        });
    }
}
