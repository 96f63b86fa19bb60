package com.adobe.mupdf;

import android.graphics.Bitmap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.OpenMode;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native PDF renderer (MuPDF) behind the app's PdfLibrary, which can't be had
 * here: it parses nothing itself but hands the file to Apache PDFBox for the page size, the page
 * drawn into a bitmap, and the page's links (from its link annotations). Page
 * coordinates are PDF points with the origin at the page's top-left corner. Not thread-safe: the
 * caller draws one page at a time.
 */
public class PdfDocument {
    private final PDDocument _document;
    private final PDFRenderer _renderer;

    public PdfDocument(File file) throws IOException {
        // Read whole: a file channel would be closed for good by an interrupted (cancelled) render.
        _document = Loader.loadPDF(Files.readAllBytes(file.toPath()));
        _renderer = new PDFRenderer(_document);
    }

    /**
     * @return the width and height of the page, in points
     */
    public float[] getPageSize(int page) {
        final PDRectangle box = _document.getPage(page).getCropBox();
        return new float[] {box.getWidth(), box.getHeight()};
    }

    /**
     * Draws the page at the scale (pixels a point) on white into the whole bitmap, the point
     * (left, top) of the page at the bitmap's top-left corner.
     */
    public void drawPage(int page, Bitmap bitmap, float scale, float left, float top) throws IOException {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        // The renderer clears the page with the background colour.
        graphics.setBackground(Color.WHITE);
        graphics.translate(-left * scale, -top * scale);
        _renderer.renderPageToGraphics(page, graphics, scale);
        graphics.dispose();
        final int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * @param scale the size of a point in the units wanted
     * @return the page's links that lead somewhere: to a URL, a page of this document or of
     *         another file
     */
    public LinkInfo[] getPageLinks(int page, float scale) throws IOException {
        final PDPage pdPage = _document.getPage(page);
        final PDRectangle box = pdPage.getCropBox();
        final List<LinkInfo> links = new ArrayList<>();
        for (PDAnnotation annotation : pdPage.getAnnotations()) {
            if (!(annotation instanceof PDAnnotationLink)) {
                continue;
            }
            final PDAnnotationLink link = (PDAnnotationLink) annotation;
            final PDRectangle r = link.getRectangle();
            final float left = (r.getLowerLeftX() - box.getLowerLeftX()) * scale;
            final float right = (r.getUpperRightX() - box.getLowerLeftX()) * scale;
            final float top = (box.getUpperRightY() - r.getUpperRightY()) * scale;
            final float bottom = (box.getUpperRightY() - r.getLowerLeftY()) * scale;
            final PDAction action = link.getAction();
            PDDestination destination = link.getDestination();
            if (action instanceof PDActionURI) {
                links.add(new LinkInfoExternal(left, top, right, bottom, ((PDActionURI) action).getURI()));
                continue;
            } else if (action instanceof PDActionRemoteGoTo) {
                final PDActionRemoteGoTo remote = (PDActionRemoteGoTo) action;
                final PDDestination target = PDDestination.create(remote.getD());
                links.add(new LinkInfoRemote(left, top, right, bottom, remote.getFile().getFile(),
                        target instanceof PDPageDestination ? ((PDPageDestination) target).getPageNumber() : 0,
                        remote.getOpenInNewWindow() == OpenMode.NEW_WINDOW));
                continue;
            } else if (action instanceof PDActionGoTo) {
                destination = ((PDActionGoTo) action).getDestination();
            }
            if (destination instanceof PDPageDestination) {
                final int target = ((PDPageDestination) destination).retrievePageNumber();
                if (target >= 0) {
                    links.add(new LinkInfoInternal(left, top, right, bottom, target));
                }
            }
        }
        return links.toArray(new LinkInfo[0]);
    }

    public void close() throws IOException {
        _document.close();
    }
}
