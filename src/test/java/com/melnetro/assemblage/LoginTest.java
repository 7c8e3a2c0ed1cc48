package com.melnetro.assemblage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aKnownUserReachesTheDashboardAndOpensASchool() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        assertTrue(new File(AppDriver.root(), "login.txt").exists());
        ActionsList actions = AppDriver.openSchool(dashboard, "35110101");
        assertEquals("35110101", actions.getIntent().getStringExtra("Code"));
    }
}
