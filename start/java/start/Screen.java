package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.content.AssetView;
import com.bosch.dishwasher.app.two.content.overlays.IOverlayView;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a user meets it: launched from the manifest's launcher
 * activity, read as the texts on screen, driven by taps, Up and Back. Activities that the app
 * starts are created and stacked as Android would. Used by the start command and the tests.
 */
public final class Screen {
    /** Shown for a page while it is drawn. */
    public static final String DRAWING = "[page being drawn]";

    private final Deque<ActivityController<? extends Activity>> _stack = new ArrayDeque<>();
    private final List<Intent> _outsideIntents = new ArrayList<>();

    /**
     * Starts the launcher activity, as a tap on the app's icon does.
     */
    public static Screen launch() {
        final Context context = RuntimeEnvironment.getApplication();
        final Screen screen = new Screen();
        screen.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The launcher may hand on at once (the preflight login, to the drawer when signed in).
        screen.afterAction();
        return screen;
    }

    /**
     * Starts an activity of the app, as another screen's intent does.
     */
    public static Screen start(Class<? extends Activity> activity) {
        final Screen screen = new Screen();
        screen.open(new Intent(RuntimeEnvironment.getApplication(), activity));
        return screen;
    }

    /**
     * Installs another app whose activity takes plain-text shares, as apps on a device do.
     */
    public static void installShareTarget(String packageName, String activityName, String label) throws Exception {
        final ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        final ComponentName component = new ComponentName(packageName, activityName);
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * True once Back has left the app's last activity.
     */
    public boolean isClosed() {
        return _stack.isEmpty();
    }

    public Activity activity() {
        return _stack.peek().get();
    }

    /**
     * Intents the app handed to other apps (a browser, a share target), oldest first.
     */
    public List<Intent> outsideIntents() {
        return _outsideIntents;
    }

    /**
     * The visible texts in screen order, those of open dialogs last; a checkable view shows as [x]
     * or [ ] before its text, a text field as "hint: text", followed by " ! error" if it shows one.
     */
    public List<String> texts() {
        afterAction();
        final List<String> texts = new ArrayList<>();
        final List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), texts);
        }
        return texts;
    }

    /**
     * The open dialogs' windows, the latest first, then the activity's.
     */
    private List<View> windows() {
        final List<View> windows = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(0, dialog.getWindow().getDecorView());
            }
        }
        windows.add(activity().getWindow().getDecorView());
        return windows;
    }

    /**
     * Types the text into the field of the given hint, replacing what it holds.
     */
    public Screen type(String hint, String text) {
        final EditText field = findField(windows().get(0), hint);
        if (field == null) {
            throw new AssertionError("No field \"" + hint + "\" on screen: " + texts());
        }
        field.setText(text);
        afterAction();
        return this;
    }

    private static EditText findField(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final EditText found = findField(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Screen tap(String text) {
        final View view = find(windows().get(0), text);
        if (view != null) {
            click(view);
        } else if (!clickRow(windows().get(0), text)) {
            throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        }
        afterAction();
        return this;
    }

    /**
     * Clicks the row of a list that shows the text, also one whose view the list hasn't laid out
     * yet (its items just changed, or it is scrolled out of sight), as texts() lists every row.
     */
    private static boolean clickRow(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            final AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                final List<String> texts = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, list), texts);
                if (texts.contains(text)) {
                    return list.performItemClick(null, i, list.getItemIdAtPosition(i));
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types the text into the focused text field, else into the first one on screen.
     */
    public Screen type(String text) {
        final View focused = activity().getCurrentFocus();
        final EditText field = focused instanceof EditText ? (EditText) focused
                : find(windows().get(0), EditText.class);
        if (field == null) {
            throw new AssertionError("No text field on screen: " + texts());
        }
        field.setText(text);
        afterAction();
        return this;
    }

    /**
     * Taps the point of the screen (in pixels) with a finger, once or twice in a row.
     */
    public Screen tapAt(float x, float y, int taps) {
        final long start = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++) {
            touch(MotionEvent.ACTION_DOWN, start, i * 100, x, y);
            touch(MotionEvent.ACTION_UP, start, i * 100 + 50, x, y);
        }
        // A single tap is confirmed once no second one follows in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        afterAction();
        return this;
    }

    /**
     * Lets the time pass, for the work timed on the UI thread (animations, delays) and that of the
     * background.
     */
    public Screen waitFor(long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        afterAction();
        return this;
    }

    public Screen up() {
        shadowOf(activity()).clickMenuItem(android.R.id.home);
        afterAction();
        return this;
    }

    /**
     * Drags a finger across the middle of the screen: to the left (1) shows what lies to the right,
     * to the right (-1) what lies to the left.
     */
    public Screen swipe(int direction) {
        final View root = activity().getWindow().getDecorView();
        final float y = root.getHeight() / 2f;
        final float from = root.getWidth() * (direction > 0 ? 0.8f : 0.2f);
        final float to = root.getWidth() * (direction > 0 ? 0.2f : 0.8f);
        final long start = SystemClock.uptimeMillis();
        final int steps = 10;
        touch(MotionEvent.ACTION_DOWN, start, 0, from, y);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, start, i * 10, from + (to - from) * i / steps, y);
        }
        touch(MotionEvent.ACTION_UP, start, (steps + 1) * 10, to, y);
        afterAction();
        return this;
    }

    private void touch(int action, long downTime, long after, float x, float y) {
        final MotionEvent event = MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
        activity().dispatchTouchEvent(event);
        event.recycle();
    }

    public Screen back() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        afterAction();
        return this;
    }

    private void open(Intent intent) {
        while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !_stack.isEmpty()) {
            _stack.pop().pause().stop().destroy();
        }
        if (!_stack.isEmpty()) {
            _stack.peek().pause().stop();
        }
        _stack.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
        idle();
    }

    private void afterAction() {
        idle();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null) {
                open(started);
            } else {
                _outsideIntents.add(started);
            }
        }
        // An activity that finished under the one it started leaves the stack as well.
        for (ActivityController<? extends Activity> below : new ArrayList<>(_stack)) {
            if (below != _stack.peek() && below.get().isFinishing()) {
                _stack.remove(below);
                below.destroy();
            }
        }
        while (!_stack.isEmpty() && activity().isFinishing()) {
            _stack.pop().pause().stop().destroy();
            if (!_stack.isEmpty()) {
                _stack.peek().restart().resume();
                idle();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof IOverlayView && view.getContentDescription() != null) {
            // An overlay of an article's page, by its description.
            texts.add("<" + view.getContentDescription() + ">");
        }
        if (view instanceof EditText) {
            final EditText field = (EditText) view;
            texts.add(field.getHint() + ": " + field.getText() + (field.getError() != null ? " ! " + field.getError() : ""));
        } else if (view instanceof WebView) {
            texts.add("[web page " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof AssetView) {
            final RefCountedBitmap bitmap = ((AssetView) view).getBitmap();
            final Rect shown = new Rect();
            if (view.getLocalVisibleRect(shown)) {
                texts.add(bitmap == null ? DRAWING : (isInOverlay(view) ? "[image" : "[page") + " drawn at " + view.getWidth()
                        + "x" + view.getHeight() + " from a bitmap of "
                        + bitmap.getBitmap().getWidth() + "x" + bitmap.getBitmap().getHeight() + ", rows " + shown.top + "-" + shown.bottom + " in view]");
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable && isInOverlay(view)) {
            // An overlay's image, by its colour, and where it has moved to; without a bitmap while it loads.
            final Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            texts.add(bitmap == null ? "[image being drawn]" : String.format("[image #%06X at %d,%d]", bitmap.getPixel(0, 0) & 0xFFFFFF,
                    (int) view.getTranslationX(), (int) view.getTranslationY()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof Checkable) {
            texts.add(((Checkable) view).isChecked() ? "[x]" : "[ ]");
        }
        if (view instanceof AdapterView) {
            // Every row, also those scrolled out of sight.
            final AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isInOverlay(View view) {
        return view instanceof IOverlayView || view.getParent() instanceof View && isInOverlay((View) view.getParent());
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view instanceof IOverlayView && text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on a list row goes to the list's item click; elsewhere to the nearest clickable view.
     */
    private static void click(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                final AdapterView<?> list = (AdapterView<?>) child.getParent();
                final int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
        }
        view.performClick();
    }
}
