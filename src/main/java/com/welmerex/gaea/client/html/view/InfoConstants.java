package com.welmerex.gaea.client.html.view;

/**
 * The handwriting control's modes and pen sizes (pixels): the handwriting pen, the signature pen
 * and the graffiti brush, each between its minimum and maximum.
 */
public class InfoConstants {

	public static final int HANDWRITINGMODE_HANDWRITING = 0;
	public static final int HANDWRITINGMODE_GRAFFITI = 1;
	public static final int HANDWRITINGMODE_SIGNATURE = 2;
	/** Writing over an image. */
	public static final int HANDWRITINGIMAGE = 3;

	public static int minBrushSize = 4;
	public static int minSignBrushSize = 2;
	public static int maxSignBrushSize = 10;
	public static int minGraffiti = 10;
	private static final int maxBrushSize = 20;
	private static final int maxGraffiti = 40;

	private int penSize_ = minBrushSize;
	private int signPenSize_ = minSignBrushSize;
	private int graffitiPenSize_ = minGraffiti;

	/** The handwriting pen's size. */
	public int getPenSize() {
		return penSize_;
	}

	public void setPenSize(int size) {
		penSize_ = size;
	}

	public int getMaxPenSize() {
		return maxBrushSize;
	}

	public int getSignPenSize() {
		return signPenSize_;
	}

	public int getMaxSignBrushSize() {
		return maxSignBrushSize;
	}

	/** The graffiti brush's size: it starts at minGraffiti and grows from there. */
	public int getMinGraffitiSize() {
		return graffitiPenSize_;
	}

	public void setGraffitiPenSize(int size) {
		graffitiPenSize_ = size;
	}

	public int getMaxGraffitiSize() {
		return maxGraffiti;
	}
}
