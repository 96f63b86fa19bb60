package com.bosch.dishwasher.app.two.collectionview.pinning;

import com.bosch.dishwasher.app.two.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import start.Screen;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PinningTest {
    @Rule
    public StubServerRule _server = new StubServerRule();

    static List<String> await(Screen screen, String text) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        List<String> texts = screen.texts();
        while (!texts.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            texts = screen.texts();
        }
        assertTrue(text + " not in " + texts, texts.contains(text));
        return texts;
    }

    @Test
    public void pin() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        System.out.println(screen.texts());
        screen.tap("Pin");
        System.out.println(screen.texts());
        await(screen, "Pinned");
    }
}
