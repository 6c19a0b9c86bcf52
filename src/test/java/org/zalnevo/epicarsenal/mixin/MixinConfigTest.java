/*
 * Checks that the mixin config on the classpath lists every built top-level class in the mixin
 * package, once each, and that each listed class carries @Mixin. Names from both the common and
 * client sections are collected into one set. Each name is checked against its class file. The set
 * is then compared with the class files found under target/classes.
 */
package org.zalnevo.epicarsenal.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class MixinConfigTest {
    @Test
    void configListsExactlyTheBuiltMixins() throws Exception {
        JsonObject config;
        // The config is read from the test classpath, so it is the copy bundled with the built
        // resources.
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/epicarsenal.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        Set<String> listed = new TreeSet<>();
        // One set covers both sections, so a name listed in both mixins and client also fails as a
        // duplicate.
        for (String section : new String[]{"mixins", "client"}) {
            for (JsonElement name : config.getAsJsonArray(section)) {
                assertTrue(listed.add(name.getAsString()), name + " listed twice");
                // @Mixin is kept in the class file only, so it is looked up there.
                String classFile = "/" + (pkg + "." + name.getAsString()).replace('.', '/') + ".class";
                try (InputStream in = getClass().getResourceAsStream(classFile)) {
                    assertTrue(in != null, name + " is not built");
                    // ISO-8859-1 maps each byte to one char, so the binary class file can be
                    // searched for a string byte for byte.
                    String bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                    // The annotation appears in the class file as its type descriptor, for example
                    // "Lorg/spongepowered/asm/mixin/Mixin;".
                    assertTrue(bytes.contains("L" + Mixin.class.getName().replace('.', '/') + ";"), name + " carries no @Mixin");
                }
            }
        }

        // The path is relative to the working directory, so the test expects to run from the
        // project root after compilation.
        Path built = Paths.get("target/classes", pkg.split("\\."));
        Set<String> builtMixins;
        try (Stream<Path> files = Files.list(built)) {
            // Names with $ are nested or anonymous classes and are dropped, so only top-level
            // classes must be listed.
            builtMixins = files.map(f -> f.getFileName().toString())
                    .filter(f -> f.endsWith(".class") && !f.contains("$"))
                    .map(f -> f.substring(0, f.length() - ".class".length()))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
        // Set equality fails both for a listed class that was not built and for a built class that
        // is not listed.
        assertEquals(builtMixins, listed);
    }
}
