// Stand-in for Minecraft's Holder: a registry entry that hands out its value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
