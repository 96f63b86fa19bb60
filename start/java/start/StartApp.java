/*
 * Runs the app as a JUnit test under Robolectric with native graphics, so that main can drive it
 * from a terminal. It starts a StubServer, registers two share targets and launches the app
 * through Screen. It then reads commands from standard input and maps each to one Screen call.
 * After each command that succeeds, it prints the activity's name, the visible texts and any
 * intents handed outside the app. The loop ends on "quit", at the end of input, or once Back has
 * closed the last activity, and the server is stopped in every case.
 */
package start;

import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command: starts the stand-in server, launches the app under Robolectric and prints
 * what the screen shows. Then it reads commands, one a line: "tap <text>", "tap at <x> <y>" and
 * "double tap at <x> <y>" (a point of the screen, in pixels), "type <text>" (into the focused or
 * first field), "type <hint>=<text>", "up", "swipe left", "swipe right", "back", "wait <seconds>",
 * "quit".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        final StubServer server = new StubServer(StubServer.DEFAULT_PORT);
        server.start();
        try {
            // Registered before launch so that a plain-text share from the app finds these two
            // activities as targets.
            Screen.installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivity", "Mail");
            Screen.installShareTarget("com.example.notes", "com.example.notes.NewNoteActivity", "Notes");
            // Robolectric's media player prepares only the sources it is told of: each sound lasts a minute.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            final Screen screen = Screen.launch();
            show(screen);
            final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                line = line.trim();
                try {
                    // Checked before "tap " because "tap at 10 20" also starts with "tap "; the
                    // last two words are the point, so "double tap at 120 300" taps (120, 300)
                    // twice.
                    if (line.matches("(double )?tap at \\d+ \\d+")) {
                        final String[] words = line.split(" ");
                        screen.tapAt(Float.parseFloat(words[words.length - 2]), Float.parseFloat(words[words.length - 1]),
                                line.startsWith("double") ? 2 : 1);
                    } else if (line.startsWith("tap ")) {
                        screen.tap(line.substring(4).trim());
                    } else if (line.startsWith("type ") && line.contains("=")) {
                        // "type Email=a=b" gives the hint "Email" and the text "a=b": only the
                        // first '=' splits the line, and only the hint is trimmed.
                        screen.type(line.substring(5, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1));
                    } else if (line.startsWith("type ")) {
                        screen.type(line.substring(5).trim());
                    } else if (line.equals("up")) {
                        screen.up();
                    } else if (line.equals("swipe left")) {
                        screen.swipe(1);
                    } else if (line.equals("swipe right")) {
                        screen.swipe(-1);
                    } else if (line.equals("back")) {
                        screen.back();
                    } else if (line.matches("wait \\d+")) {
                        // "wait 3" lets 3000 ms pass.
                        screen.waitFor(1000L * Integer.parseInt(line.substring(5)));
                    } else if (!line.isEmpty()) {
                        System.out.println("Commands: tap <text>, tap at <x> <y>, double tap at <x> <y>, type [<hint>=]<text>, up, swipe left, swipe right, back, wait <seconds>, quit");
                        // An unknown command prints the list and skips showing the screen; an
                        // empty line falls through and shows the screen again.
                        continue;
                    }
                } catch (AssertionError e) {
                    // Screen throws an AssertionError when no field or text matches, and its
                    // message already lists the screen's texts, so the screen is not printed
                    // again.
                    System.out.println(e.getMessage());
                    continue;
                }
                // Checked before show because activity() peeks the stack, which is empty once the
                // app is closed.
                if (screen.isClosed()) {
                    System.out.println("== the app is closed ==");
                    break;
                }
                show(screen);
            }
        } finally {
            // Also runs when a command throws anything other than an AssertionError.
            server.stop();
        }
    }

    private static void show(Screen screen) throws InterruptedException {
        System.out.println("== " + screen.activity().getClass().getSimpleName() + " ==");
        // Articles load and pages are drawn in the background: wait a while for them.
        final long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms for up to 10 s while "Loading…" or a page being drawn is on screen;
        // after that it prints whatever is shown.
        List<String> texts = screen.texts();
        while ((texts.contains("Loading…") || texts.contains(Screen.DRAWING)) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            texts = screen.texts();
        }
        for (String text : texts) {
            System.out.println("  " + text);
        }
        while (!screen.outsideIntents().isEmpty()) {
            // Removing each intent as it is printed means it is shown only once.
            System.out.println("  (opened outside the app: " + outside(screen.outsideIntents().remove(0)) + ")");
        }
        System.out.flush();
    }

    /**
     * An intent's address, or a chooser's title and its targets with the texts each is handed.
     */
    private static String outside(Intent intent) {
        if (!Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // A view intent, such as one for a browser, prints its URI, or "null" when it has
            // none.
            return String.valueOf(intent.getData());
        }
        final StringBuilder text = new StringBuilder("chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\"");
        // The chooser's initial intents come first and its main intent last.
        final List<Parcelable> targets = new ArrayList<>(Arrays.asList(intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)));
        targets.add(intent.getParcelableExtra(Intent.EXTRA_INTENT));
        for (Parcelable parcelable : targets) {
            final Intent target = (Intent) parcelable;
            text.append("\n    ").append(target.getComponent().flattenToShortString());
            if (target.hasExtra(Intent.EXTRA_SUBJECT)) {
                text.append(" subject \"").append(target.getStringExtra(Intent.EXTRA_SUBJECT)).append('"');
            }
            // Runs of line breaks become " / ", so "Hi\n\nthere\n" prints as "Hi / there".
            text.append(" text \"").append(target.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim().replaceAll("\n+", " / ")).append('"');
        }
        return text.toString();
    }

    public static void main(String[] args) {
        // JUnit runs the test so that Robolectric sets up the app; the first failure prints its
        // trace and exits with 1, and exit code 0 means the session ended without failure.
        for (Failure failure : JUnitCore.runClasses(StartApp.class).getFailures()) {
            System.err.println(failure.getTrace());
            System.exit(1);
        }
        System.exit(0);
    }
}
