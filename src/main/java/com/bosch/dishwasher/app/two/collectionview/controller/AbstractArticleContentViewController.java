package com.bosch.dishwasher.app.two.collectionview.controller;

/**
 * Controls the view of an article's content, in the way its kind of content is shown.
 */
public abstract class AbstractArticleContentViewController {
}
