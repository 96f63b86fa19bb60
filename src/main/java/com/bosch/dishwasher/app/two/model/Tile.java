package com.bosch.dishwasher.app.two.model;

/**
 * A tile of a fixed-layout article's page, loaded on its own as the page is viewed.
 */
public class Tile {
}
