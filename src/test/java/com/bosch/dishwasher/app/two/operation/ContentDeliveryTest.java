package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentDeliveryTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private Path _content;
    private StubServer _server;

    @Before
    public void startServer() throws Exception {
        _content = _folder.getRoot().toPath();
        try (Stream<Path> files = Files.walk(StubServer.DEFAULT_CONTENT_ROOT)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final Path target = _content.resolve(StubServer.DEFAULT_CONTENT_ROOT.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        _server = new StubServer(StubServer.DEFAULT_PORT, _content);
        _server.start();
    }

    @After
    public void stopServer() {
        _server.stop();
    }

    static Collection refreshedTopLevelCollection() throws Exception {
        final UnversionedReference<Publication> publication = MainApplication.getPublication();
        publication.getCurrent().refresh().waitForCompletion();
        final CollectionElement top = publication.getCurrent().getTopLevelContent();
        return (Collection) top.getContentElement();
    }

    private static List<String> names(Collection collection) {
        final List<String> names = new ArrayList<>();
        for (CollectionElement element : collection.getLeadingChunk().getElementsClone()) {
            names.add(element.getContentElement().getName());
        }
        return names;
    }

    private void changeOnServer(String file, String from, String to) throws Exception {
        final Path path = _content.resolve("publication/sample-publication/" + file);
        Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to)
                .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void refreshingThePublicationBringsItsTopLevelCollectionWithoutHiddenRestrictedContent() throws Exception {
        final Collection top = refreshedTopLevelCollection();
        assertEquals("top", top.getName());
        assertEquals(Arrays.asList("html-article", "more", "welcome", "pdf-article", "image-article"), names(top));
    }

    @Test
    public void anArticleIsDownloadedWithItsManifestAssetsAndSharedResource() throws Exception {
        final Collection top = refreshedTopLevelCollection();
        final CollectionElement element = top.getLeadingChunk().getElementsClone().get(0);
        final Article article = (Article) element.getContentElement();
        final Operation<?> download = TestModule.get(OperationFactory.class)
                .createDynamicContentUpdateAndDownloadOperationList(top, element, article, false);
        download.start();
        download.waitForCompletion();

        assertEquals(OperationState.COMPLETED, download.getState());
        final Article downloaded = (Article) element.getContentElement();
        assertTrue(downloaded.isInstalled());
        assertTrue(new File(downloaded.getRoot(), "manifest.json").isFile());
        assertTrue(new File(downloaded.getRoot(), "index.html").isFile());
        final SharedResource styles = downloaded.getSharedResources().get(0).getSharedResource().getCurrent();
        assertTrue(new File(styles.getRoot(), "styles.css").isFile());
    }

    @Test
    public void updateChecksFindNewerVersionsOnTheServer() throws Exception {
        final UnversionedReference<Publication> publication = MainApplication.getPublication();
        publication.getCurrent().refresh().waitForCompletion();
        changeOnServer("../sample-publication.json", "\"version\": \"1\"", "\"version\": \"2\"");
        changeOnServer("../sample-publication.json", ";version=1", ";version=2");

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

        Operation<?> check = factory.createSharedResourceUpdateCheckOperation(styles);
        check.start();
        check.waitForCompletion();
        assertFalse(styles.shouldTryAutoUpdate());

        changeOnServer("sharedResource/styles.json", "Mon, 01 Jan 2024", "Tue, 02 Jan 2024");
        check = factory.createSharedResourceUpdateCheckOperation(styles);
        check.start();
        check.waitForCompletion();
        assertTrue(styles.shouldTryAutoUpdate());
    }
}
