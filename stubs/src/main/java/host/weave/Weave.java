// Host part, not the game: the build-time weaver that applies the mod's mixins to the compiled stand-in.
package host.weave;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.throwables.IllegalClassLoadError;

/**
 * Build-time weaver. args: classesDir mixinConfig...
 * Rewrites, in place, every class in classesDir that a mixin targets.
 */
public final class Weave {
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    public static void main(String[] args) throws Exception {
        Path classes = Path.of(args[0]);
        MixinBootstrap.init();
        for (int i = 1; i < args.length; i++) Mixins.addConfiguration(args[i]);
        // Configs are registered for the DEFAULT phase; Mixin boots in PREINIT and only selects configs of
        // the current phase: without this the transformer silently changes nothing.
        WeaveMixinService.phaseConsumer.accept(Phase.DEFAULT);  // = package-private MixinEnvironment.gotoPhase
        MixinEnvironment.getDefaultEnvironment().setSide(Side.SERVER); // weave "mixins"+"server"; silences side WARN
        IMixinTransformer transformer = WeaveMixinService.transformerFactory.createTransformer();

        List<Path> files;
        try (Stream<Path> s = Files.walk(classes)) {
            files = s.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        int woven = 0;
        for (Path file : files) {
            String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
            name = name.substring(0, name.length() - ".class".length());
            byte[] in = Files.readAllBytes(file);
            if (alreadyWoven(in)) {
                System.out.println("[weave] already woven, skipped: " + name);
                continue;
            }
            byte[] out;
            try {
                out = transformer.transformClassBytes(name, name, in);
            } catch (IllegalClassLoadError mixinClass) {
                continue; // a mixin class itself: never loaded at run time
            }
            if (out != in) {
                Files.write(file, out);
                woven++;
                System.out.println("[weave] wove " + name + " (" + in.length + " -> " + out.length + " bytes)");
            }
        }
        System.out.println("[weave] " + woven + " class(es) woven in " + classes);
    }

    /** Mixin refuses to re-weave its own output (ClassFormatError "Invalid @MixinMerged"), and an
     *  up-to-date build leaves woven files in place: skip them. */
    private static boolean alreadyWoven(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        return node.methods.stream().anyMatch(m -> m.visibleAnnotations != null
                && m.visibleAnnotations.stream().anyMatch(a -> MERGED.equals(a.desc)));
    }
}
