/*
 * Rewrites a jar in place so that references to the listed support-library classes and packages
 * point at their AndroidX or Material counterparts. The remapper decides each internal name by
 * trying the exact outer-class table first and the package prefixes second. main streams every jar
 * entry through it, rewriting only .class entries, into an in-memory zip that replaces the file
 * once it is complete.
 */
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * What Android's build does with android.enableJetifier: rewrites a library's classes.jar that was built
 * against the old support libraries so that it uses their AndroidX classes. Called by build/android-res.sh.
 * Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java classes.jar
 */
public class Jetify {
    /**
     * Keys are whole outer class names. A class listed here wins over a matching package prefix,
     * so android/support/v4/view/ViewPager goes to androidx/viewpager rather than
     * androidx/core/view.
     */
    static final Map<String, String> CLASSES = Map.of(
            "android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat",
            "android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat",
            "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment",
            "android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout",
            "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout",
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView",
            "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    /**
     * Each prefix ends in "/" and none is a prefix of another, so the unordered iteration of
     * Map.of cannot change which one matches.
     */
    static final Map<String, String> PACKAGES = Map.of(
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v4/content/", "androidx/core/content/",
            "android/support/v4/view/", "androidx/core/view/");

    public static void main(String[] args) throws Exception {
        Path jar = Path.of(args[0]);
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Nested classes keep their suffix: android/support/v4/app/Fragment$SavedState
                // splits to android/support/v4/app/Fragment and maps to
                // androidx/fragment/app/Fragment$SavedState. A name without "$" is its own outer
                // part.
                String outer = name.split("\\$", 2)[0];
                if (CLASSES.containsKey(outer)) {
                    return CLASSES.get(outer) + name.substring(outer.length());
                }
                // Reached only when the outer class isn't listed;
                // android/support/v4/app/FragmentActivity matches neither table and comes back
                // unchanged.
                for (Map.Entry<String, String> e : PACKAGES.entrySet()) {
                    if (name.startsWith(e.getKey())) {
                        return e.getValue() + name.substring(e.getKey().length());
                    }
                }
                return name;
            }
        };
        // The new jar is built in memory because the input file is still open for reading and must
        // not be overwritten until the loop ends.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar)); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 copy max stack sizes and frames as read; renaming types changes no
                    // instruction, and ClassRemapper also renames the types inside the frames.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh entry carries only the name, so the original entry's time and other
                // metadata are not copied; directory entries come through with empty data.
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(data);
            }
        }
        // Runs after the try block, so the ZipOutputStream has already been closed and has written
        // its central directory into the buffer.
        Files.write(jar, out.toByteArray());
    }
}
