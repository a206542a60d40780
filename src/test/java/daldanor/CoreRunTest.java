/*
 * Checks the program's entry point in two ways. The first two tests call CoreRun.main in this JVM
 * and check the printed usage and the argument checks. The others start StartAndExit in a child
 * JVM and read its key=value lines. The child works inside a temporary directory, so the auto.list
 * saved by one run is read back by the next run and by saved_patterns.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pkg_list.ListDecoder;
import pkg_list.ListVals;

class CoreRunTest {

    @Test
    void without_arguments_prints_metadata_and_usage_and_opens_no_window() {
        // Counting frames before and after shows whether main opened a window.
        int frames = java.awt.Frame.getFrames().length;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output so the printed text can be compared; the finally block restores
        // it even if main throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            CoreRun.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("name: \u2734Password\n"
                + "description: Manage your secret conventions.\n"
                + "time: 1612054528\n"
                + "time-modified: 1613889536\n"
                + "version-major: 1\n"
                + "version-minor: 2\n"
                + "To run, execute command: 'java -jar <NAME> fullscreen=[0,1]'\n",
                printed.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
        assertEquals(frames, java.awt.Frame.getFrames().length);
    }

    @Test
    void fullscreen_other_than_0_or_1_or_missing_is_refused() {
        // Both a value outside 0 and 1 and a missing fullscreen key must be refused with the same
        // message.
        for (String[] args : new String[][] {{"fullscreen=2"}, {"other=1"}})
            assertEquals("! fullscreen=[0,1] !",
                    assertThrows(IllegalArgumentException.class, () -> CoreRun.main(args)).getMessage());
    }

    private static Map<String, String> run(Path dir, String... args) throws Exception {
        // The classpath joins the locations of the main classes and the test classes, so the child
        // can load both CoreRun and StartAndExit.
        String cp = new File(CoreRun.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator
                + new File(StartAndExit.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ProcessBuilder builder = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp, StartAndExit.class.getName());
        builder.command().addAll(java.util.List.of(args));
        // The child's error output goes to this process's stderr, so failures stay visible; only
        // standard output is parsed.
        Process process = builder.directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // StartAndExit calls System.exit(3) if the program has not ended itself within 10 seconds,
        // so a 0 here means the program closed on its own. The printed output serves as the
        // failure message.
        assertEquals(0, process.exitValue(), printed);
        Map<String, String> seen = new HashMap<>();
        for (String line : printed.split("\n"))
            seen.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        return seen;
    }

    private static int saved_patterns(Path dir) throws Exception {
        // Counts the longs stored under key 0 of page 0 in the child's auto.list.
        return ListVals.getLongs(ListDecoder.open(dir.resolve("auto.list").toFile()).get_page(0).map.get(0L).bytes).length;
    }

    @Test
    void window_opens_switches_fullscreen_and_saves_auto_list_on_exit(@TempDir Path dir) throws Exception {
        Map<String, String> seen = run(dir, "fullscreen=0", "auto");
        assertEquals("File,Window,Version 1.2,", seen.get("menus"));
        String[] screen = seen.get("screen").split(",");
        int w = Integer.parseInt(screen[0]), h = Integer.parseInt(screen[1]);
        // The window is expected at half the screen size, centered. On a 1920 by 1080 screen that
        // gives "480,270,960,540".
        assertEquals((w - w / 2) / 2 + "," + (h - h / 2) / 2 + "," + w / 2 + "," + h / 2, seen.get("bounds"));
        assertEquals("false", seen.get("editor"));
        assertEquals("0", seen.get("rows"));
        assertEquals("true", seen.get("switched"));
        // The first run clicks Save as auto, then adds a pattern before exiting, so the file holds
        // one entry.
        assertEquals(1, saved_patterns(dir));

        seen = run(dir, "fullscreen=1", "close");
        // The second run starts with the pattern saved by the first and saves a second one on
        // close, so closing the window saves as Exit program does.
        assertEquals("1", seen.get("rows"));
        assertEquals("true", seen.get("switched"));
        assertEquals(2, saved_patterns(dir));
    }
}
