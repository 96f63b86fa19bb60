/*
 * Exercises content delivery end to end against the server that StubServerRule provides for each
 * test: refreshing the publication, downloading an article with its files and shared resource,
 * finding a newer publication version, and checking a shared resource for changes.
 * refreshedTopLevelCollection is the common entry point; it refreshes the current publication,
 * waits for that to finish and returns the top-level collection, and is public static for use
 * outside this class. Each operation is started, waited on, and then judged by its state or by
 * what it left on disk.
 */
package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentDeliveryTest {
    @Rule
    public StubServerRule _server = new StubServerRule();

    public static Collection refreshedTopLevelCollection() throws Exception {
        final UnversionedReference<Publication> publication = MainApplication.getPublication();
        // Waiting for the refresh ensures the top-level content has been loaded before it is read
        // on the next line.
        publication.getCurrent().refresh().waitForCompletion();
        final CollectionElement top = publication.getCurrent().getTopLevelContent();
        // The cast expects the publication's top-level content to be a collection.
        return (Collection) top.getContentElement();
    }

    private static List<String> names(Collection collection) {
        final List<String> names = new ArrayList<>();
        // Names are collected from the leading chunk in element order, so the tests compare order
        // as well as membership.
        for (CollectionElement element : collection.getLeadingChunk().getElementsClone()) {
            names.add(element.getContentElement().getName());
        }
        return names;
    }

    @Test
    public void refreshingThePublicationBringsItsTopLevelCollectionWithoutHiddenRestrictedContent() throws Exception {
        final Collection top = refreshedTopLevelCollection();
        assertEquals("top", top.getName());
        // The expected order matches the leading chunk, with no hidden restricted entries among
        // them.
        assertEquals(Arrays.asList("html-article", "more", "welcome", "pdf-article", "image-article", "overlay-article"), names(top));
    }

    @Test
    public void anArticleIsDownloadedWithItsManifestAssetsAndSharedResource() throws Exception {
        final Collection top = refreshedTopLevelCollection();
        final CollectionElement element = top.getLeadingChunk().getElementsClone().get(0);
        final Article article = (Article) element.getContentElement();
        // Builds one combined update-and-download operation for the first element's article in the
        // top collection.
        final Operation<?> download = TestModule.get(OperationFactory.class)
                .createDynamicContentUpdateAndDownloadOperationList(top, element, article, false);
        download.start();
        download.waitForCompletion();

        // The throwable, turned into text, serves as the failure message so a failed download
        // shows its cause.
        assertEquals(String.valueOf(download.getThrowable()), OperationState.COMPLETED, download.getState());
        // The article is read again from the element after the download instead of reusing the
        // earlier reference.
        final Article downloaded = (Article) element.getContentElement();
        assertTrue(downloaded.isInstalled());
        assertTrue(new File(downloaded.getRoot(), "manifest.json").isFile());
        assertTrue(new File(downloaded.getRoot(), "index.html").isFile());
        // Follows the first shared-resource reference to its current version and checks that
        // version's file on disk.
        final SharedResource styles = downloaded.getSharedResources().get(0).getSharedResource().getCurrent();
        assertTrue(new File(styles.getRoot(), "styles.css").isFile());
    }

    @Test
    public void updateChecksFindNewerVersionsOnTheServer() throws Exception {
        final UnversionedReference<Publication> publication = MainApplication.getPublication();
        publication.getCurrent().refresh().waitForCompletion();
        // After the server publishes a new version, checkForUpdate has to report version 2 as the
        // latest publication.
        _server.publishNewVersion();

        publication.checkForUpdate().waitForCompletion();
        assertEquals("/publication/sample-publication;version=2", publication.getLatest().getId());
    }

    @Test
    public void aSharedResourceIsMarkedForUpdateOnlyWhenModifiedSinceItsDate() throws Exception {
        final Collection top = refreshedTopLevelCollection();
        final CollectionElement element = top.getLeadingChunk().getElementsClone().get(0);
        final OperationFactory factory = TestModule.get(OperationFactory.class);
        final Operation<?> download = factory.createDynamicContentUpdateAndDownloadOperationList(top, element,
                (Article) element.getContentElement(), false);
        download.start();
        download.waitForCompletion();
        final UnversionedReference<SharedResource> styles = ((Article) element.getContentElement())
                .getSharedResources().get(0).getSharedResource();

        // This first check runs straight after the download, with nothing changed on the server,
        // so no auto-update is flagged.
        Operation<?> check = factory.createSharedResourceUpdateCheckOperation(styles);
        check.start();
        check.waitForCompletion();
        assertFalse(styles.shouldTryAutoUpdate());

        // Replacing the modified date in the resource's description with a later one makes the
        // next check see a change and flag the resource for auto-update.
        _server.change("sample-publication/sharedResource/styles.json", "Mon, 01 Jan 2024", "Tue, 02 Jan 2024");
        // A new check operation is built because an operation may only be started once.
        check = factory.createSharedResourceUpdateCheckOperation(styles);
        check.start();
        check.waitForCompletion();
        assertTrue(styles.shouldTryAutoUpdate());
    }
}
