/*
 * UI tests that launch the app against a stub server through the Screen driver, open articles by
 * their titles and check what gets drawn. await polls a probe until it answers; shown collects the
 * visible views of a type from the window's view tree; open taps a title and waits for a first
 * page with a bitmap; tap turns page units into screen coordinates with the page's scaling factor.
 * The tests cover an HTML article loaded from files whose shared style sheet is served by the
 * WebViewClient, a fitted image page zoomed by a double tap, PDF links both on the page and in a
 * cropped region, and freeing a page's bitmap after swiping articles away. Native graphics mode
 * makes the bitmaps real pixels.
 */
package com.bosch.dishwasher.app.two.content;

import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.google.common.io.ByteStreams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleScreenTest {
    @Rule
    public StubServerRule _server = new StubServerRule();

    /** The probe's answer once it has one: loading and rendering run in the background. */
    static <T> T await(Screen screen, Supplier<T> probe) throws InterruptedException {
        // The probe is retried every 20 ms for up to 20 s.
        final long end = System.currentTimeMillis() + 20000;
        T found;
        while ((found = probe.get()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            screen.texts();
        }
        // On a timeout the failure message is the screen's current texts, showing what was on
        // screen instead.
        assertNotNull(screen.texts().toString(), found);
        return found;
    }

    static <T extends View> List<T> shown(View view, Class<T> type, List<T> found) {
        // A view counts only if it is of the type and isShown, meaning it and every ancestor are
        // visible. Children of a hidden group are still visited but fail isShown too.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        // The instanceof check in the loop condition gives leaf views zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    static <T extends View> List<T> shown(Screen screen, Class<T> type) {
        return shown(screen.activity().getWindow().getDecorView(), type, new ArrayList<T>());
    }

    /** Opens the article by its card (or drawer entry) and waits for its first page drawn. */
    static List<AssetView> open(Screen screen, String title) throws InterruptedException {
        // Waits for the title to be on screen before tapping it, since the collection loads in the
        // background.
        await(screen, () -> screen.texts().contains(title) ? title : null);
        screen.tap(title);
        return await(screen, () -> {
            final List<AssetView> pages = shown(screen, AssetView.class);
            // Null until a page view exists and its first page has a bitmap, so the returned list
            // always starts with a drawn page.
            return pages.isEmpty() || pages.get(0).getBitmap() == null ? null : pages;
        });
    }

    /** Taps the point (in the page's units) of the page view. */
    static void tap(Screen screen, AssetView page, float x, float y) {
        final int[] location = new int[2];
        page.getLocationOnScreen(location);
        // Page units are multiplied by _scalingFactor and offset by the view's screen position. At
        // a factor of 2, the page point 200,207 lands 400,414 pixels from the view's corner. The
        // last argument is one tap.
        screen.tapAt(location[0] + x * page._scalingFactor, location[1] + y * page._scalingFactor, 1);
    }

    @Test
    public void theHtmlArticleLoadsItsPageWithItsSharedResources() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, () -> screen.texts().contains("An HTML article") ? true : null);
        screen.tap("An HTML article");
        final WebView webView = await(screen, () -> {
            for (WebView view : shown(screen, WebView.class)) {
                // The article is loaded from a local file, so the first shown WebView with a file:
                // URL is the article's.
                if (view.getUrl() != null && view.getUrl().startsWith("file:")) {
                    return view;
                }
            }
            return null;
        });
        final File page = new File(Uri.parse(webView.getUrl()).getPath());
        assertEquals("index.html", page.getName());
        assertTrue(page.isFile());

        // The style sheet is the shared resource's: asked for beside the page, it is read from there.
        final Uri styles = Uri.fromFile(new File(page.getParentFile(), "styles.css"));
        // A dynamic proxy stands in for the request: getUrl answers with the style sheet's URI and
        // every other method returns null.
        final WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? styles : null);
        // The client must answer a request for a file beside the page with that resource's data,
        // which is read fully as UTF-8.
        final String css = new String(ByteStreams.toByteArray(
                shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request).getData()), "UTF-8");
        assertTrue(css, css.contains("{"));
    }

    @Test
    public void theFixedLayoutArticleDrawsItsPageFittedAndADoubleTapZooms() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, () -> screen.texts().contains("An HTML article") ? true : null);
        screen.up();
        final AssetView page = open(screen, "An image article").get(0);
        final ScrollView2D scrollView = shown(screen, ScrollView2D.class).get(0);
        // The image is 48 by 64 and fitted to the scroll view by the smaller ratio. A 480 by 800
        // view gives min(10, 12.5) = 10, so the page is 480 by 640.
        assertEquals(48, page.getBitmap().getBitmap().getWidth());
        final float fit = Math.min(scrollView.getWidth() / 48f, scrollView.getHeight() / 64f);
        assertEquals(Math.round(48 * fit), page.getWidth());
        assertEquals(Math.round(64 * fit), page.getHeight());

        final int[] location = new int[2];
        page.getLocationOnScreen(location);
        // A double tap at the page's centre multiplies the fitted width by DOUBLE_TAP_ZOOM.
        screen.tapAt(location[0] + page.getWidth() / 2f, location[1] + page.getHeight() / 2f, 2);
        assertEquals(Math.round(48 * fit * ScrollView2D.DOUBLE_TAP_ZOOM), page.getWidth());
    }

    @Test
    public void thePdfArticlesLinksOpenOutsideOrGoToItsPageWithinTheirRegion() throws Exception {
        final Screen screen = Screen.launch();
        // Drawn also when the sub-collection, which lists it too, was shown first.
        await(screen, () -> screen.texts().contains("More to read") ? true : null);
        screen.tap("More to read");
        await(screen, () -> screen.texts().contains("An image article") ? true : null);
        // Going back returns to the collection that also lists the PDF article.
        screen.back();
        final List<AssetView> pages = open(screen, "A PDF article");
        final ScrollView2D scrollView = shown(screen, ScrollView2D.class).get(0);
        // The PDF page is fitted to the scroll view's width, and the article has two pages.
        assertEquals(scrollView.getWidth(), pages.get(0).getWidth());
        assertEquals(2, pages.size());

        // The links of page 1 (612 x 792 points): the external one at 50,182-350,232, the internal one 100 points below.
        tap(screen, pages.get(0), 200, 207);
        // Tapping inside the external link sends its URL out of the app, where the driver records
        // it.
        assertEquals(Uri.parse("https://example.com/manual"), screen.outsideIntents().get(0).getData());
        tap(screen, pages.get(0), 200, 307);
        // The internal link scrolls to the top of page 2's container, clamped to the furthest
        // scroll the content allows (content height minus view height).
        assertEquals(Math.min(((View) pages.get(1).getParent()).getTop(), scrollView.getChildAt(0).getHeight() - scrollView.getHeight()),
                scrollView.getScrollY());

        // A view of the part of the page below 250: the external link lies outside, the internal one is moved up.
        final PdfAsset asset = (PdfAsset) pages.get(0)._asset;
        // The renderer covers page 1 from y = 250 down across its full 612-point width.
        final PdfAssetView region = new PdfAssetView(pages.get(0)._context, asset, (PdfAssetRenderer) TestModule.get(RendererFactory.class)
                .rendererForPdfAsset(asset, false, new Rect(0, 250, 612, 792)), LoadPriority.ContentType.PAGE, 1, 1, null);
        // The view is given a bitmap before it is tapped.
        region.postBitmap(TestModule.get(BitmapFactory.class).createPdfBitmap(1, 1));
        // With the 250-point offset, y = 207 is page point 457, on no link, so the tap is not
        // handled. y = 57 is page point 307, inside the internal link's 282–332 band, so it is
        // handled.
        assertFalse(region.getOnDoubleTapListener().onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 207, 0)));
        assertTrue(region.getOnDoubleTapListener().onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 57, 0)));
    }

    @Test
    public void swipingTwoArticlesAwayFreesTheContent() throws Exception {
        final Screen screen = Screen.launch();
        final AssetView page = open(screen, "A PDF article").get(0);
        // The platform bitmap is kept to check after the view has let go of it.
        final android.graphics.Bitmap bitmap = page.getBitmap().getBitmap();
        screen.swipe(-1).swipe(-1);
        // Once the article has moved two swipes away, its view holds no bitmap and the bitmap has
        // been recycled.
        assertNull(page.getBitmap());
        assertTrue(bitmap.isRecycled());
    }
}
