/*
 * Fills in a collection descriptor's dependencies before use: its elements list, its layout, an
 * optional content-visibility response and, for a top-level collection, the first viewable child
 * entity. If the descriptor already embeds elements and layout, updateDependencies persists the
 * embedded layout directly. Otherwise it fetches the elements over HTTP and loads the layout on
 * background threads. A CountDownLatch sized to the number of tasks started makes the caller wait,
 * and the tasks hand back results and errors through AtomicReferences. The descriptor itself is
 * changed only after the latch opens. checkRestrictedContentVisibility is also public and can be
 * called on its own.
 */
package com.bosch.dishwasher.app.two.operation.helpers;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.entitlement.ContentVisibilityResponse;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.vo.ArticleDescriptor;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ContentDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ElementsDescriptor;
import com.bosch.dishwasher.app.two.model.vo.LayoutDescriptor;
import com.bosch.dishwasher.app.two.model.vo.LinkDescriptor;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.VersionedEntityMimeTypes;
import com.bosch.dishwasher.app.two.operation.exceptions.OperationException;
import com.bosch.dishwasher.app.two.operation.refresh.EntityRefreshOperation;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The fields are filled by injection after the empty constructor runs, so the methods depend on
 * injection having happened.
 */
@Singleton
public class CollectionDependencyHelper {

    @Inject
    EntityDeliveryServiceParser _entityParser;

    @Inject
    EntityFactory _entityFactory;

    @Inject
    BackgroundExecutor _executor;

    @Inject
    SettingsService _settingsService;

    @Inject
    HttpUtils _httpUtils;

    @Inject
    EntitlementService _entitlementService;

    @Inject
    public CollectionDependencyHelper() {
    }

    //@TODO simplify this method, removing redundancy
    public void updateDependencies(final CollectionDescriptor desc, final boolean isTopLevelCollection,
            boolean shouldCheckForContentVisibility) throws Exception {

        // True means elements and layout must be fetched; it becomes false only when the
        // descriptor carries both inline.
        boolean shouldCheckForElementsAndLayout = true;
        if (desc.elements != null && desc.layout != null) {
            shouldCheckForElementsAndLayout = false;
            desc.isShell = false;
            // The inline layout's self link is copied from the collection's "layout" link, so
            // without that link the layout would have no href to persist under.
            if (desc.links == null || desc.links.get("layout") == null) {
                throw new Exception("No layout link in Collection descriptor.");
            }
            desc.layout.links = new HashMap<>();
            LinkDescriptor selfLink = new LinkDescriptor();
            selfLink.name = "self";
            selfLink.href = desc.links.get("layout").href;
            desc.layout.links.put("self", selfLink);
            desc.layout.selfHref = selfLink.href;

            // Card templates arrive on the collection but belong to the layout; copying them marks
            // the layout as no longer a shell.
            if (desc.cardTemplates != null) {
                // Card Templates is a property of layout
                desc.layout.cardTemplates = desc.cardTemplates;
                desc.layout.isShell = false;
            }

            // The inline layout is persisted synchronously on the caller's thread, before any
            // background task starts.
            Layout layout = _entityFactory.getOrCreateLayout(desc.layout);
            layout.persist();

        }

        // Each task started below counts down exactly once, so this must equal the number of tasks
        // submitted. With a fetch needed and a visibility check it is 2 + 1 = 3; with inline data
        // and no check it is 0, and await returns at once.
        int countDownLatchValue = (shouldCheckForElementsAndLayout ? 2 : 0)
                + (shouldCheckForContentVisibility ? 1 : 0);

        final CountDownLatch latch = new CountDownLatch(countDownLatchValue);
        final AtomicReference<ElementsDescriptor> elementsDesc = new AtomicReference<>();
        final AtomicReference<ContentVisibilityResponse> contentVisibilityResponse = new AtomicReference<>();
        // Holds a single failure, so when several tasks fail the exception thrown is whichever one
        // was set last.
        final AtomicReference<Exception> exception = new AtomicReference<>();

        if (shouldCheckForElementsAndLayout) {
            // Checked before any task is submitted, so throwing here never leaves a latch waiting.
            // A missing elements or layout entry does not throw; that task just counts down.
            if (desc.links == null) {
                throw new Exception("No links in Collection descriptor.");
            }

            final LinkDescriptor elementsLink = desc.links.get("elements");
            final LinkDescriptor layoutLink = desc.links.get("layout");

            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    DpsLog.i(DpsLogCategory.PERFORMANCE, "Requesting Elements: %s", desc.name);
                    try {
                        // With no elements link, no request is made and no error is recorded;
                        // elementsDesc stays null and desc.elements is left as it was.
                        if (elementsLink != null) {
                            String url = _settingsService.createDeliveryUrl(elementsLink.href);
                            Request request = _httpUtils.createRequestBuilder().url(url)
                                    .addHeader("Accept", VersionedEntityMimeTypes.VIEW_ELEMENTS).build();
                            Response response = _httpUtils.getHttpClient().newCall(request).execute();
                            ResponseBody body = response.body();
                            try {
                                DpsLog.i(DpsLogCategory.PERFORMANCE, "Elements Response: %s", desc.name);

                                // Success needs both a successful status and the versioned
                                // elements content type; anything else records the status code as
                                // the cause.
                                if (response.isSuccessful() && _httpUtils
                                        .isContentTypeValid(response, VersionedEntityMimeTypes.VIEW_ELEMENTS)) {
                                    elementsDesc.set(_entityParser.parseElements(body.byteStream()));
                                    DpsLog.i(DpsLogCategory.PERFORMANCE, "Elements Done Parsing: %s", desc.name);
                                }
                                else {
                                    exception.set(
                                            new Exception("Elements update failed",
                                                    new Exception(
                                                    "Invalid Server Response: " + response.code())));
                                }
                            }
                            finally {
                                // The body is closed in this finally block so the response is
                                // released even if parsing throws; errors from close are ignored.
                                if (body != null) {
                                    try {
                                        body.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        exception.set(new Exception("Elements update failed", e));
                    } catch (EntityDeliveryServiceParserException e) {
                        exception.set(new Exception("Elements update failed", e));
                    } finally {
                        // Runs on every exit path, including unchecked exceptions, so await cannot
                        // hang on this task.
                        latch.countDown();
                    }
                }
            });

            _executor.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (layoutLink != null) {
                            // This local desc shadows the collection descriptor; it is the layout
                            // descriptor built from the link.
                            LayoutDescriptor desc = _entityParser.linkToLayoutDescriptor(layoutLink);
                            Layout layout = _entityFactory.getOrCreateLayout(desc);
                            try {
                                layout.persist();
                            } catch (SQLException e) {
                                // A persistence failure is recorded, but the task still goes on to
                                // the shell check and refresh.
                                exception.set(e);
                            }
                            // A shell layout is refreshed, and this worker blocks until the
                            // refresh finishes; any final state other than COMPLETED is recorded
                            // as a failure.
                            if (layout.isShell()) {
                                try {
                                    EntityRefreshOperation refreshOp = layout.refresh();
                                    refreshOp.waitForCompletion();
                                    if (!refreshOp.getState().equals(OperationState.COMPLETED)) {
                                        exception.set(new Exception("Failed to update Layout"));
                                    }
                                } catch (InterruptedException e) {
                                    exception.set(new Exception("Layout update was interrupted", e));
                                } catch (OperationException e) {
                                    exception.set(new Exception("Layout update didn't start correctly", e));
                                }
                            }
                        }
                    } finally {
                        latch.countDown();
                    }
                }
            });
        }

        if (shouldCheckForContentVisibility) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    DpsLog.i(DpsLogCategory.PERFORMANCE, "Content Visibility Check: %s", desc.name);

                    try {
                        // The result is null when the collection has no restricted map, and then
                        // the descriptor's existing response is kept.
                        contentVisibilityResponse.set(checkRestrictedContentVisibility(desc));
                    } catch (IOException e) {
                        exception.set(new Exception("Check content visibility failed", e));
                    } finally {
                        latch.countDown();
                    }
                }
            });
        }

        // Blocks the calling thread until every started task has counted down; an interrupt here
        // propagates through the method's throws clause.
        latch.await();

        // Any recorded failure aborts before the descriptor is touched, so partial results from
        // tasks that succeeded are discarded.
        if (exception.get() != null) {
            throw exception.get();
        }

        // desc.elements is overwritten only when a fetch actually produced a result.
        if (elementsDesc.get() != null) {
            desc.elements = elementsDesc.get();
        }

        if (contentVisibilityResponse.get() != null) {
            desc.contentVisibilityResponse = contentVisibilityResponse.get();
            DpsLog.i(DpsLogCategory.PERFORMANCE, "Content Visibility Check Done: %s", desc.name);
        }

        // This must come after desc.elements is set, because the top-level step reads the elements
        // list.
        if (isTopLevelCollection) {
            updateTLCDependencies(desc);
        }

    }

    /**
     * Requires at least one collection or article among the elements and throws otherwise. If the
     * first such element's entity is a shell, it refreshes it and waits synchronously, turning a
     * failed or interrupted refresh into an exception.
     */
    private void updateTLCDependencies(final CollectionDescriptor desc) throws Exception {
        ContentDescriptor cd = getFirstViewableContentDescriptor(desc.elements);

        if (cd == null) {
            throw new Exception("Top level collection " + desc.title + " does not contain any viewable elements");
        }

        // If the factory returns null, nothing is refreshed and no error is raised.
        Entity firstViewableEntity = _entityFactory.getOrCreateEntity(cd);
        if (firstViewableEntity != null && firstViewableEntity.isShell()) {
            try {
                EntityRefreshOperation refreshOp = firstViewableEntity.refresh();
                refreshOp.waitForCompletion();
                if (!refreshOp.getState().equals(OperationState.COMPLETED)) {
                    throw new Exception("Failed to update first top level entity");
                }
            } catch (InterruptedException e) {
                throw new Exception("Entity update was interrupted", e);
            } catch (OperationException e) {
                throw new Exception("Entity update didn't start correctly", e);
            }
        }
    }

    /**
     * Returns null when the collection has no restricted map; otherwise it returns whatever the
     * entitlement service gives back. An IOException from the service propagates to the caller.
     */
    public ContentVisibilityResponse checkRestrictedContentVisibility(CollectionDescriptor collectionDescriptor)
            throws IOException {
        ContentVisibilityResponse contentVisibilityResponse = null;

        if (collectionDescriptor.restrictedCollectionMap != null) {
            contentVisibilityResponse = _entitlementService.getContentVisibility(
                    collectionDescriptor.restrictedCollectionMap);
        }

        return contentVisibilityResponse;
    }

    /**
     * Scans the elements in order and returns the first collection or article, skipping other
     * content kinds. For example, [other, article, collection] yields the article. Returns null
     * for a null descriptor or when nothing matches.
     */
    private ContentDescriptor getFirstViewableContentDescriptor(ElementsDescriptor elementsDescriptor) {
        ContentDescriptor contentDescriptor = null;

        if (elementsDescriptor != null) {
            for (ContentDescriptor cd : elementsDescriptor.elements) {
                if (cd instanceof CollectionDescriptor || cd instanceof ArticleDescriptor) {
                    contentDescriptor = cd;
                    break;
                }
            }
        }

        return contentDescriptor;
    }
}
