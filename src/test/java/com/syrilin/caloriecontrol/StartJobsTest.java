package com.syrilin.caloriecontrol;

import com.syrilin.caloriecontrol.fragments.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartJobsTest extends AppTest {

    @Test
    public void logsInAsTheDemoCustomer() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        assertTrue(screen() instanceof HomeFragment);
    }
}
