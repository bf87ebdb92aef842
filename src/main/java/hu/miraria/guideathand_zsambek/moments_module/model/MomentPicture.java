/*
 * Extends the picture model of a point of interest with a file name and an orientation flag, which
 * are stored and returned without checks.
 */
package hu.miraria.guideathand_zsambek.moments_module.model;

import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;

/**
 * Pillanathoz tartozó kép, a fájl nevével és a tájolásával (fekvő-e).
 */
public class MomentPicture extends POIPicture {
	
	private static final long serialVersionUID = -7042758092935398225L;
	
	private String fileName;
	/**
	 * Defaults to false, so a picture counts as not landscape until it is set.
	 */
	private boolean landscape;
	
	public final String getFileName() {
		return fileName;
	}
	
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public final void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public final boolean isLandscape() {
		return landscape;
	}
}
