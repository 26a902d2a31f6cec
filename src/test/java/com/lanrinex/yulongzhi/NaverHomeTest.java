/*
 * Checks that MainActivity.startNaverHome launches a VIEW intent for the cafe home page.
 */
package com.lanrinex.yulongzhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaverHomeTest {
    @Test
    public void startNaverHomeOpensTheCafeHome() {
        MainActivity main = TestApp.startMain();
        main.startNaverHome();
        // The started intent is read only after the main looper has run its queued tasks.
        TestApp.idle();

        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("https://m.cafe.naver.com/ca-fe/web/cafes/0", home.getDataString());
    }
}
