// Stand-in for Minecraft's saved data store: each entry lives in <world>/data/<name>.dat, written
// as SNBT text and read back with TagParser.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> {
            Path file = folder.resolve(name + ".dat");
            if (!Files.exists(file)) return create.get();
            try {
                return load.apply(TagParser.m_129359_(Files.readString(file, StandardCharsets.UTF_8)).m_128469_("data"));
            } catch (Exception exception) {
                // A file that fails to read throws here, whereas Minecraft logs the error and
                // starts from fresh data.
                throw new IllegalStateException("Could not read " + file, exception);
            }
        });
    }

    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(folder);
                Files.writeString(folder.resolve(name + ".dat"), root.toString(), StandardCharsets.UTF_8);
            } catch (IOException exception) {
                // A write failure throws and stops the remaining saves; Minecraft logs it instead.
                throw new UncheckedIOException(exception);
            }
            data.m_77760_(false);
        });
    }
}
