package com.bosch.dishwasher.app.two;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Runs the stand-in server on a copy of the sample content, which a test may change as the
 * publisher would on the server.
 */
public class StubServerRule extends ExternalResource {
    private final TemporaryFolder _folder = new TemporaryFolder();
    private StubServer _server;

    @Override
    protected void before() throws Throwable {
        _folder.create();
        final Path content = _folder.getRoot().toPath();
        try (Stream<Path> files = Files.walk(StubServer.DEFAULT_CONTENT_ROOT)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final Path target = content.resolve(StubServer.DEFAULT_CONTENT_ROOT.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        _server = new StubServer(StubServer.DEFAULT_PORT, content);
        _server.start();
    }

    @Override
    protected void after() {
        stop();
        _folder.delete();
    }

    /**
     * Stops the server, as when the device has no network.
     */
    public void stop() {
        if (_server != null) {
            _server.stop();
            _server = null;
        }
    }

    /**
     * Starts the server again after stop, on the same content.
     */
    public void restart() throws Exception {
        _server = new StubServer(StubServer.DEFAULT_PORT, _folder.getRoot().toPath());
        _server.start();
    }

    /**
     * Replaces text in a file of the publication's folder on the server.
     */
    public void change(String file, String from, String to) throws Exception {
        final Path path = _folder.getRoot().toPath().resolve("publication/" + file);
        Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to)
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Publishes a new version of the publication.
     */
    public void publishNewVersion() throws Exception {
        change("sample-publication.json", "\"version\": \"1\"", "\"version\": \"2\"");
        change("sample-publication.json", "/publication/sample-publication;version=1", "/publication/sample-publication;version=2");
    }
}
