// Stand-in for the Bukkit API: a plug-in's config.yml, whose values fall back to its defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final File file;
    private final Map<String, Object> defaults;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private boolean copyDefaults;

    public FileConfiguration(File file, Map<String, Object> defaults) {
        this.file = file;
        this.defaults = defaults;
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                Map<String, Object> read = new Yaml().load(in);
                if (read != null) {
                    values.putAll(read);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public int getInt(String path) {
        Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
        // A value that is not a number gives 0 here, where Bukkit falls back to the default's
        // value.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    public void save() throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>(values);
        if (copyDefaults) {
            defaults.forEach(saved::putIfAbsent);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(saved, out);
        }
    }
}
