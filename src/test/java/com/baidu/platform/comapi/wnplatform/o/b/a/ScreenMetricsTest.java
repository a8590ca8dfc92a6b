/*
 * Runs under Robolectric with a 360×640 dp xxhdpi screen and expects a ScreenMetrics built without
 * arguments to report that screen.
 */
package com.baidu.platform.comapi.wnplatform.o.b.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenMetricsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void readsTheScreenOfTheContextTheAppGaveTheMapSdk() {
        ScreenMetrics metrics = new ScreenMetrics();
        // xxhdpi is density 3, so 360 dp gives 1080 px and 640 dp gives 1920.
        assertEquals(1080, metrics.getWidth());
        assertEquals(1920, metrics.getHeight());
        assertEquals(3.0f, metrics.getDensity(), 0.001f);
    }
}
