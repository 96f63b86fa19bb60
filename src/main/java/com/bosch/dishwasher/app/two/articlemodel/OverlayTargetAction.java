package com.bosch.dishwasher.app.two.articlemodel;

/**
 * Acts on another overlay of the same article, named by its id: switches the state of a
 * multi-state overlay, or plays or pauses a medium.
 */
public class OverlayTargetAction extends OverlayAction {

    public enum Type {
        GOTO_STATE,
        NEXT_STATE,
        PREVIOUS_STATE,
        PLAY,
        PAUSE
    }

    public final Type type;
    public final String targetId;
    /** The state to go to, counted from 0, for GOTO_STATE. */
    public final int stateIndex;

    public OverlayTargetAction(Type type, String targetId, int stateIndex) {
        this.type = type;
        this.targetId = targetId;
        this.stateIndex = stateIndex;
    }
}
