package com.almevex.minerbox_android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The start command (see README): launches the app from its launcher under Robolectric against the
 * server stand-in, performs the steps of the file named by -Dsteps, and prints the screen after
 * each; -Dshots names a folder for a picture of each screen, -Dqualifiers the device (e.g. w360dp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        String shots = System.getProperty("shots");
        // Qualifiers are set before anything launches, so the first screen is already laid out for
        // that device. Without the property, the runner's default device stays.
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        // With no -Dsteps file, the app is only launched and its first screen shown.
        List<String> lines = steps == null ? Collections.emptyList() : Files.readAllLines(Paths.get(steps));
        AppDriver driver = new AppDriver(System.out, shots == null ? null : new File(shots));
        try {
            driver.launch().show();
            for (String line : lines) {
                // Blank lines and lines starting with "#" are skipped, so a steps file can carry
                // notes.
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                driver.step(line);
                driver.show();
            }
        } finally {
            // Stopping in finally ends the driver even when a step throws.
            driver.stop();
        }
    }
}
