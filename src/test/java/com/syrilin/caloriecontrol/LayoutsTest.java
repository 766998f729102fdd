package com.syrilin.caloriecontrol;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every layout of the app, those of the screens nothing reaches included, inflates in the app's theme. */
public class LayoutsTest extends AppTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        launch();
        LayoutInflater inflater = LayoutInflater.from(activity);
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files.length > 50);
        for (String file : files) {
            String name = file.replace(".xml", "");
            // a map fragment joins the activity's fragments: those layouts inflate in the address and contact jobs
            if (new String(java.nio.file.Files.readAllBytes(new File("src/main/res/layout", file).toPath())).contains("<fragment")) continue;
            try {
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
        }
    }
}
