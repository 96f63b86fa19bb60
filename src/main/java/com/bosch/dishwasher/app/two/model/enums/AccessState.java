package com.bosch.dishwasher.app.two.model.enums;

/**
 * Who may read a content element, as the delivery service tells it ("accessState").
 */
public enum AccessState {
    /** Anyone. */
    FREE,
    /** Anyone, counted against the metering limit. */
    METERED,
    /** Only a reader entitled to one of the element's product ids. */
    PROTECTED;

    /**
     * @return the state of the given name, case ignored; FREE for null or an unknown name
     */
    public static AccessState parse(String name) {
        for (AccessState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return FREE;
    }
}
