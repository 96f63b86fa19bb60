package com.bosch.dishwasher.app.two.model.vo;

/**
 * A dynamic banner; its links may name its "folio".
 */
public class DynamicBannerDescriptor extends DynamicContentDescriptor {
}
