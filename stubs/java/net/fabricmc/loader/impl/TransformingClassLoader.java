// Part of the stand-in Fabric loader: loads the game and the mods, passing each class through
// Mixin's transformer; libraries and the loader itself come from the parent.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;

final class TransformingClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.", "org.slf4j.",
        "com.google.", "org.lwjgl.", "org.joml.", "io.netty.", "it.unimi.", "org.junit.", "org.opentest4j.",
        "org.apiguardian.", "org.apache.", "net.fabricmc.loader.", "net.fabricmc.api.",
    };

    static {
        registerAsParallelCapable();
    }

    TransformingClassLoader(final ClassLoader parent) {
        super("knot", parent);
    }

    static boolean transforms(final String name) {
        for (final String p : PARENT_FIRST) {
            if (name.startsWith(p)) return false;
        }
        return true;
    }

    @Override
    protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
        if (!transforms(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                final byte[] bytes = transform(name, classBytes(name));
                if (bytes == null) throw new ClassNotFoundException(name);
                // Defined with no code source, so getProtectionDomain().getCodeSource() is null
                // for these classes, whereas Fabric's Knot gives each class the code source of its
                // jar.
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static byte[] transform(final String name, final byte[] bytes) {
        final Launcher launcher = Launcher.loader();
        if (launcher == null || launcher.transformer == null) return bytes;
        return launcher.transformer.transformClassBytes(name, name, bytes);
    }

    /** The class file as it is on the class path, or null. */
    byte[] classBytes(final String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (final IOException e) {
            return null;
        }
    }
}
