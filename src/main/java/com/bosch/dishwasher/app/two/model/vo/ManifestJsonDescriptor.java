package com.bosch.dishwasher.app.two.model.vo;

import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.HorizontalJustification;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.articlemodel.ScalingBehavior;
import com.bosch.dishwasher.app.two.articlemodel.VerticalJustification;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;

import java.util.List;
import java.util.Map;

/**
 * The parsed manifest.json of downloaded content or of a shared resource (see
 * {@link com.bosch.dishwasher.app.two.articlemodel.parser.ManifestJsonReader}).
 */
public class ManifestJsonDescriptor {

    /** The paths of the files to download, relative to the manifest.json's URL and folder. */
    public List<String> resources;

    /** The pages drawn from images or PDF pages, in order, with their files in the content's folder. */
    public List<Asset> pages;

    /** The overlays laid over each of the pages, in the pages' order. */
    public List<List<Overlay>> overlays;

    /** How the pages are scaled to the window and placed in it. */
    public ScalingBehavior scalingBehavior;
    public HorizontalJustification horizontalJustification;
    public VerticalJustification verticalJustification;

    /** The shared resources that the content uses, as shells (entity id and self href). */
    public List<SharedResourceDescriptor> sharedResources;

    /** The content's joins to its shared resources, by the shared resource's entity id. */
    public Map<String, DynamicContentSharedResource> sharedResourcesMap;
}
