/*
 * Holds a width and height as an immutable value compared by content.
 */
package com.bosch.dishwasher.app.two.articlemodel;

/**
 * A width and a height, in pixels.
 */
public class Dimension {

    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dimension && ((Dimension) o).width == width && ((Dimension) o).height == height;
    }

    @Override
    public int hashCode() {
        // Combines both sides, so 3x4 gives 97 and 4x3 gives 127, and equal dimensions always hash
        // alike.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
