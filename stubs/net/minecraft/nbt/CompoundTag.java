// Stand-in for Minecraft's CompoundTag: named persistent values, read back as Optional as in 1.21.5+.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }

    public boolean contains(String key) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }

    public Optional<String> getString(String key) { return get(key, String.class); }
    public Optional<Boolean> getBoolean(String key) { return get(key, Boolean.class); }
    public Optional<Long> getLong(String key) { return get(key, Long.class); }
    public Optional<CompoundTag> getCompound(String key) { return get(key, CompoundTag.class); }
    public Optional<ListTag> getList(String key) { return get(key, ListTag.class); }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }

    @Override
    public String toString() {
        return values.entrySet().stream().map(e -> e.getKey() + ":" + format(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String format(Object value) {
        // No escaping here; Minecraft escapes quotes and backslashes inside strings.
        if (value instanceof String s) return "\"" + s + "\"";
        if (value instanceof Boolean b) return b ? "1b" : "0b";
        if (value instanceof Long l) return l + "L";
        return String.valueOf(value);
    }
}
