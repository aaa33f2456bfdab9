/*
 * Reads, repairs and writes the mod's two JSON files and holds the parsed settings and shop
 * catalog for the rest of the mod. load() parses both files into the nested public classes, whose
 * normalize() methods fill nulls, clamp numbers and apply fallbacks, so later code can treat lists
 * and ids as present. After parsing, categories found by id in the bundled shop.json but absent
 * from the user's are appended, and container products get migrated loot locations and a vehicle
 * list. shop.json is rewritten only when one of those steps changed something, through a temporary
 * sibling file moved over the target.
 */
package dev.midevo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.midevo.MideVoMod;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Owns settings.json and shop.json under the midevo config folder. Public methods are
 * synchronized so a reload cannot interleave with a save.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final Path directory;
    private final Path settingsFile;
    private final Path shopFile;

    /**
     * Replaced by a new object on every load, so a reference taken from settings() or shop()
     * before a reload keeps the old values.
     */
    private Settings settings = new Settings();
    private ShopCatalog shop = new ShopCatalog();
    /**
     * True only when the last load completed every step; saveSettings() checks it so built-in
     * defaults never overwrite the user's file.
     */
    private boolean filesLoaded;

    public ConfigManager() {
        this.directory = FMLPaths.CONFIGDIR.get().resolve("midevo");
        this.settingsFile = this.directory.resolve("settings.json");
        this.shopFile = this.directory.resolve("shop.json");
    }

    /**
     * Order matters: folder, then bundled defaults copied only for absent files, then parse, then
     * normalize. Merge and migration come last and rely on lists and ids that are never null. Any
     * failure resets both settings and catalog to built-in defaults in memory, not just the file
     * that failed; files on disk stay as they were, and settings are not saved until a load
     * succeeds.
     */
    public synchronized void load() {
        try {
            Files.createDirectories(this.directory);
            // A missing bundled resource makes requireNonNull throw, which the catch below handles
            // like any read error.
            copyDefaultIfMissing("/defaults/settings.json", this.settingsFile);
            copyDefaultIfMissing("/defaults/shop.json", this.shopFile);

            try (Reader reader = Files.newBufferedReader(this.settingsFile, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file, which is treated the same as a file that
                // sets no fields.
                Settings loaded = GSON.fromJson(reader, Settings.class);
                this.settings = loaded == null ? new Settings() : loaded;
            }
            try (Reader reader = Files.newBufferedReader(this.shopFile, StandardCharsets.UTF_8)) {
                ShopCatalog loaded = GSON.fromJson(reader, ShopCatalog.class);
                this.shop = loaded == null ? new ShopCatalog() : loaded;
            }

            this.settings.normalize();
            this.shop.normalize();
            // Both steps may rewrite shop.json during the load itself, and an I/O error in either
            // also lands in the catch and discards the parsed files.
            mergeMissingDefaultCategories();
            migrateContainerPools();
            this.filesLoaded = true;
        } catch (Exception exception) {
            MideVoMod.LOGGER.error("Could not load MideVo configuration.", exception);
            this.filesLoaded = false;
            this.settings = new Settings();
            this.shop = new ShopCatalog();
            // The fresh objects are normalized too, so default vehicle rewards, exclusions and
            // non-null lists are in place even after a failure.
            this.settings.normalize();
            this.shop.normalize();
        }
    }

    /**
     * Returns false when the files could not be read and the built-in defaults are in use.
     */
    public synchronized boolean reload() {
        load();
        return this.filesLoaded;
    }

    public synchronized void saveSettings() {
        if (!this.filesLoaded) {
            MideVoMod.LOGGER.error("settings.json is not saved while the configuration could not be loaded.");
            return;
        }
        try {
            // Normalizing first clamps values changed in memory before they reach disk.
            this.settings.normalize();
            writeAtomically(this.settingsFile, this.settings);
        } catch (IOException exception) {
            MideVoMod.LOGGER.error("Could not save settings.json.", exception);
        }
    }

    /**
     * Compares only category ids: a category the user already has keeps its own products, while a
     * bundled category deleted from shop.json is added back on the next load.
     */
    private void mergeMissingDefaultCategories() throws IOException {
        ShopCatalog defaults;
        try (Reader reader = new InputStreamReader(
                Objects.requireNonNull(
                        ConfigManager.class.getResourceAsStream("/defaults/shop.json"),
                        "Missing resource /defaults/shop.json"),
                StandardCharsets.UTF_8)) {
            defaults = GSON.fromJson(reader, ShopCatalog.class);
        }
        // A bundled file that parses to nothing leaves the catalog as loaded.
        if (defaults == null) {
            return;
        }
        defaults.normalize();

        boolean changed = false;
        for (Category category : defaults.categories) {
            // Ids are non-null here because both catalogs were normalized, and category() returns
            // the first match.
            if (this.shop.category(category.id) == null) {
                // The bundled Category object is appended with all its products, after the
                // existing categories.
                this.shop.categories.add(category);
                changed = true;
            }
        }
        if (changed) {
            this.shop.normalize();
            writeAtomically(this.shopFile, this.shop);
        }
    }

    private void migrateContainerPools() throws IOException {
        // Moves container loot table locations from the superbwarfare namespace to midevo
        // and adds the list of possible vehicles to container products that lack it.
        boolean changed = false;
        for (Category category : this.shop.categories) {
            for (Product product : category.products) {
                for (Grant grant : product.grants) {
                    // Normalize has already turned blank SNBT into null, so only grants with real
                    // SNBT are scanned.
                    if (grant.snbt == null) continue;
                    // Each replace matches the exact Location:"namespace:path" text, so a second
                    // run finds nothing to change and repeated loads do not rewrite the file.
                    String migrated = grant.snbt
                            .replace("Location:\"superbwarfare:mobile_vehicles\"",
                                    "Location:\"midevo:mobile_vehicles\"")
                            .replace("Location:\"superbwarfare:land_vehicles\"",
                                    "Location:\"midevo:land_vehicles\"")
                            .replace("Location:\"superbwarfare:controllable_turrets\"",
                                    "Location:\"midevo:controllable_turrets\"");
                    if (!migrated.equals(grant.snbt)) {
                        grant.snbt = migrated;
                        changed = true;
                    }
                }
                // List.contains tests whole entries, so the heading line acts as a marker: once
                // any lore entry equals it, the list is not appended again and repeated loads do
                // not duplicate it.
                if (!product.lore.contains("Возможная техника:")) {
                    List<String> tooltip = containerTooltip(product.id);
                    // Ids without an entry in containerTooltip get an empty list and leave the
                    // product unchanged.
                    if (!tooltip.isEmpty()) {
                        product.lore.addAll(tooltip);
                        changed = true;
                    }
                }
            }
        }
        if (changed) writeAtomically(this.shopFile, this.shop);
    }

    /**
     * Matches exact product ids, so a container product under any other id gets no vehicle list.
     */
    private List<String> containerTooltip(String productId) {
        return switch (productId) {
            case "container_mobile" -> List.of("Возможная техника:",
                    "Грузовик или пикап Sodayo:",
                    "обычный, HMG, Rocket или TOW");
            case "container_turrets" -> List.of("Возможная техника:",
                    "Type 63, MK-42, MLE 1934,",
                    "BL-132, HPJ-11 или TOW");
            case "container_land" -> List.of("Возможная техника:",
                    "LAV-150, BMP-2, Bradley, Prism Tank,",
                    "PLZ-05, T-90A, M1A2, LAV-AD или LAV-25");
            case "container_aircraft" -> List.of("Возможная техника:",
                    "TOM-6, KV-16, AH-6, Mi-28,",
                    "A-10A или Ju-87");
            default -> List.of();
        };
    }

    private void copyDefaultIfMissing(String resource, Path target) throws IOException {
        // Existing files are left as they are, even empty or malformed ones; a malformed one then
        // sends load() to its defaults fallback.
        if (Files.exists(target)) {
            return;
        }
        try (InputStream input = Objects.requireNonNull(
                ConfigManager.class.getResourceAsStream(resource),
                "Missing resource " + resource)) {
            // Without REPLACE_EXISTING the copy fails if the target appears between the exists
            // check and this call.
            Files.copy(input, target);
        }
    }

    private void writeAtomically(Path target, Object value) throws IOException {
        // The .tmp file is placed beside the target so both are in the same directory for the
        // move.
        Path temporary = target.resolveSibling(target.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
            GSON.toJson(value, writer);
        }
        try {
            Files.move(temporary, target,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException ignored) {
            // Any IOException from the atomic move, not only lack of support, leads to this plain
            // replace. If that also fails, the exception propagates and the .tmp file is left
            // behind.
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public Settings settings() {
        return this.settings;
    }

    public ShopCatalog shop() {
        return this.shop;
    }

    public Path directory() {
        return this.directory;
    }

    /**
     * Gson leaves fields that are absent from settings.json at these initial values, so these also
     * act as the file's defaults.
     */
    public static final class Settings {
        public boolean shopEnabled = true;
        public boolean sidebarEnabled = true;
        public boolean playerKillRewardsEnabled = true;
        public boolean playtimeRewardsEnabled = true;
        public boolean vehicleRewardsEnabled = true;
        public boolean starterKitEnabled = true;
        public boolean mobSpawningEnabled = true;
        public boolean itemCleanupEnabled = false;
        public int itemCleanupIntervalMinutes = 10;
        public long playerKillReward = 100;
        public long playtimeReward = 10;
        public int playtimeIntervalMinutes = 30;
        public int sameVictimCooldownMinutes = 0;
        public int sidebarUpdateTicks = 20;
        public Map<String, Long> vehicleRewards = new LinkedHashMap<>();
        public List<String> vehicleRewardExclusions = new ArrayList<>();
        public List<Grant> starterKit = new ArrayList<>();

        /**
         * Clamps every number into its range, e.g. a playtime interval of 0 becomes 1 and a
         * sidebar rate of 2 ticks becomes 5. The int casts cannot lose data because every bound
         * fits in an int.
         */
        public void normalize() {
            this.playerKillReward = bounded(this.playerKillReward, 0, 1_000_000_000L);
            this.playtimeReward = bounded(this.playtimeReward, 0, 1_000_000_000L);
            this.playtimeIntervalMinutes = (int) bounded(this.playtimeIntervalMinutes, 1, 43_200);
            this.sameVictimCooldownMinutes = (int) bounded(this.sameVictimCooldownMinutes, 0, 43_200);
            this.sidebarUpdateTicks = (int) bounded(this.sidebarUpdateTicks, 5, 1_200);
            // Snaps to the nearest listed interval rather than clamping, e.g. 45 is 15 from both
            // 30 and 60 and becomes 30.
            this.itemCleanupIntervalMinutes = closestAllowed(this.itemCleanupIntervalMinutes,
                    new int[]{2, 5, 10, 20, 30, 60, 120, 180});
            if (this.vehicleRewards == null) {
                this.vehicleRewards = new LinkedHashMap<>();
            }
            // putIfAbsent adds each of the five vehicle types only when missing, so user values
            // survive. replaceAll then turns a null value into 0 and clamps the rest.
            this.vehicleRewards.putIfAbsent("WATERCRAFT", 150L);
            this.vehicleRewards.putIfAbsent("LAND", 250L);
            this.vehicleRewards.putIfAbsent("TURRET", 50L);
            this.vehicleRewards.putIfAbsent("AIRCRAFT", 400L);
            this.vehicleRewards.putIfAbsent("MOBILE", 100L);
            this.vehicleRewards.replaceAll((key, value) ->
                    bounded(value == null ? 0 : value, 0, 1_000_000_000L));
            if (this.vehicleRewardExclusions == null) {
                this.vehicleRewardExclusions = new ArrayList<>();
            }
            // An empty list is refilled with the two default ids, so the exclusions cannot be
            // emptied through the file.
            if (this.vehicleRewardExclusions.isEmpty()) {
                this.vehicleRewardExclusions.add("superbwarfare:vehicle_assembling_table");
                this.vehicleRewardExclusions.add("superbwarfare:wheel_chair");
            }
            if (this.starterKit == null) {
                this.starterKit = new ArrayList<>();
            }
            // Nulls must go first, or the method reference below would throw on a null entry.
            this.starterKit.removeIf(Objects::isNull);
            this.starterKit.forEach(Grant::normalize);
        }

        /**
         * Keeps the first option with the smallest distance, e.g. 15 is 5 from both 10 and 20 and
         * becomes 10. Values below 2 or above 180 land on those ends.
         */
        private static int closestAllowed(int value, int[] allowed) {
            int best = allowed[0];
            int distance = Math.abs(value - best);
            for (int option : allowed) {
                int currentDistance = Math.abs(value - option);
                if (currentDistance < distance) {
                    best = option;
                    distance = currentDistance;
                }
            }
            return best;
        }
    }

    public static final class ShopCatalog {
        public String title = "Магазин";
        public List<Category> categories = new ArrayList<>();

        public void normalize() {
            if (this.title == null || this.title.isBlank()) {
                this.title = "Магазин";
            }
            if (this.categories == null) {
                this.categories = new ArrayList<>();
            }
            // Null categories are removed before each is normalized, so callers can iterate
            // without null checks.
            this.categories.removeIf(Objects::isNull);
            for (Category category : this.categories) {
                category.normalize();
            }
        }

        /**
         * Returns the first category with this id, so of two duplicates only the earlier one is
         * found. A null id returns null instead of matching a null-id category.
         */
        public Category category(String id) {
            if (id == null) {
                return null;
            }
            return this.categories.stream()
                    .filter(category -> id.equals(category.id))
                    .findFirst()
                    .orElse(null);
        }

        /**
         * Passing null lists the top-level categories, which relies on normalize turning blank
         * parent strings into null.
         */
        public List<Category> children(String parent) {
            return this.categories.stream()
                    .filter(category -> Objects.equals(parent, category.parent))
                    .toList();
        }

        /**
         * Counts products in every category, nested ones included, because the category list is
         * flat.
         */
        public int productCount() {
            return this.categories.stream().mapToInt(category -> category.products.size()).sum();
        }
    }

    public static final class Category {
        public String id = "";
        public String parent;
        public String name = "";
        public String icon = "minecraft:chest";
        public List<String> lore = new ArrayList<>();
        public List<Product> products = new ArrayList<>();

        public void normalize() {
            // A blank id becomes "category" and the name then falls back to that id, so several
            // unnamed categories share one id and only the first is reachable through category().
            this.id = text(this.id, "category");
            this.name = text(this.name, this.id);
            this.icon = text(this.icon, "minecraft:chest");
            if (this.parent != null && this.parent.isBlank()) {
                this.parent = null;
            }
            if (this.lore == null) {
                this.lore = new ArrayList<>();
            }
            if (this.products == null) {
                this.products = new ArrayList<>();
            }
            this.products.removeIf(Objects::isNull);
            this.products.forEach(Product::normalize);
        }
    }

    public static final class Product {
        public String id = "";
        public String name = "";
        public String icon = "minecraft:paper";
        public long price = 0;
        public List<String> lore = new ArrayList<>();
        public List<Grant> grants = new ArrayList<>();

        public void normalize() {
            // Same fallback chain as Category: a blank id becomes "product" and a blank name shows
            // the id.
            this.id = text(this.id, "product");
            this.name = text(this.name, this.id);
            this.icon = text(this.icon, "minecraft:paper");
            // A negative price becomes 0, and anything above 1,000,000,000 is cut to that value.
            this.price = bounded(this.price, 0, 1_000_000_000L);
            if (this.lore == null) {
                this.lore = new ArrayList<>();
            }
            if (this.grants == null) {
                this.grants = new ArrayList<>();
            }
            this.grants.removeIf(Objects::isNull);
            this.grants.forEach(Grant::normalize);
        }
    }

    public static final class Grant {
        public String item = "minecraft:air";
        public int amount = 1;
        public String snbt;
        public boolean fillEnergy;

        public Grant() {
        }

        /**
         * Does not normalize, so these values stay unchecked until normalize() runs.
         */
        public Grant(String item, int amount) {
            this.item = item;
            this.amount = amount;
        }

        public void normalize() {
            this.item = text(this.item, "minecraft:air");
            // An amount of 0 or less becomes 1, and anything above 64,000 becomes 64,000.
            this.amount = (int) bounded(this.amount, 1, 64_000);
            // Blank SNBT is stored as null, so later code only has to test for null.
            if (this.snbt != null && this.snbt.isBlank()) {
                this.snbt = null;
            }
        }
    }

    /**
     * Null and whitespace-only text both count as missing.
     */
    private static String text(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value;
    }

    /**
     * Clamps into [min, max], e.g. bounded(-5, 0, 100) is 0 and bounded(250, 0, 100) is 100; every
     * caller here passes min no greater than max.
     */
    private static long bounded(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
