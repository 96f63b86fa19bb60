package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.signal.SignalFactory;

import javax.inject.Inject;

/**********************************************************************************************//**
 * The Class DistilledCardTemplate.
 *************************************************************************************************/
public class DistilledCardTemplate {

	/** The blueprint. */
	public CardTemplate.CardBlueprint blueprint;

	/** The initialized. */
	public boolean initialized = false;

	/** The template image. */
	public DistilledTemplateImage image;

	/** The metadata group. */
	public DistilledMetadataGroup metadataGroup;

	/** The border bottom. */
	public DistilledBorder borderBottom;

	/** The border left. */
	public DistilledBorder borderLeft;

	/** The border right. */
	public DistilledBorder borderRight;

	/** The border top. */
	public DistilledBorder borderTop;

	/** The background color. */
	public int backgroundColor;

	/** The height. */
	public int height;

	/** The width. */
	public int width;

	/** The internal height. */
	public int internalHeight;

	/** The internal width. */
	public int internalWidth;

	/** The margin top. */
	public int marginTop;

	/** The margin bottom. */
	public int marginBottom;

	/** The margin left. */
	public int marginLeft;

	/** The margin right. */
	public int marginRight;

	/** The padding top. */
	public int paddingTop;

	/** The padding bottom. */
	public int paddingBottom;

	/** The padding left. */
	public int paddingLeft;

	/** The padding right. */
	public int paddingRight;

	/** The signal factory. */
	@Inject static SignalFactory     _signalFactory;
	/**
	 * Each instance gets its own signal, created in the constructor from the shared static
	 * factory.
	 */
	public SignalFactory.SignalImpl<Void> distillationComplete;

	/**
     * The Class DistilledBorder.
     */
    public static class DistilledBorder {

		/** The stroke. */
		public int stroke;

		/** The color. */
		public int color;
	}

	/**
     * The Class DistilledTextField.
     */
    public static class DistilledTextField {

		/** The margin top. */
		public int marginTop;

		/** The margin bottom. */
		public int marginBottom;

		/** The margin left. */
		public int marginLeft;

		/** The margin right. */
		public int marginRight;

		/** The width. */
		public int width;

		/** The font face. */
		public String fontFace;

		/** The font size. */
		public int fontSize;

		/** The font color. */
		public int fontColor;

		/** The background color. */
		public int backgroundColor = 0x00000000; // transparent

		/** The padding top. */
		public int paddingTop;

		/** The padding bottom. */
		public int paddingBottom;

		/** The padding left. */
		public int paddingLeft;

		/** The padding right. */
		public int paddingRight;

		/** The align. */
		public CardTemplate.TextAlignment align;

		/** The added line height. */
		public int addedLineHeight;

		/** The letter spacing. */
		public float letterSpacing;
	}

	/**
     * The Class DistilledMetadataGroup.
     */
    public static class DistilledMetadataGroup {

		/** The field1. */
		public DistilledTextField field1;

		/** The field2. */
		public DistilledTextField field2;

		/** The field3. */
		public DistilledTextField field3;

		/** The background color. */
		public int backgroundColor = 0x00000000;

		/** The height. */
		public int height;

		/** The width. */
		public int width;

		/** The align. */
		public CardTemplate.GroupAlignment align;

		/** The padding top. */
		public int paddingTop;

		/** The padding bottom. */
		public int paddingBottom;

		/** The padding left. */
		public int paddingLeft;

		/** The padding right. */
		public int paddingRight;

		/** The top. */
		public int top;

		/** The left. */
		public int left;

		/** The right. */
		public int right;

		/** The bottom. */
		public int bottom;
	}

	/**
     * The Class DistilledTemplateImage.
     */
    public static class DistilledTemplateImage {

		/** The background color. */
		public int backgroundColor = 0x00000000;

		/** The height. */
		public int height;

		/** The width. */
		public int width;

		/** The overlay color. */
		public int overlayColor;

		/** The top. */
		public int top;

		/** The left. */
		public int left;

		/** The right. */
		public int right;

		/** The bottom. */
		public int bottom;

		/** The is visible. */
		public boolean isVisible;
	}

	/**
     * Instantiates a new distilled card template.
     */
	public DistilledCardTemplate() {

		// Reads the static _signalFactory, so static injection must run before any template is
		// built, or this throws a NullPointerException. Every template gets a separate signal, so
		// listeners on one never hear another's completion.
		this.distillationComplete = _signalFactory.<Void>createSignal();
	}
}
