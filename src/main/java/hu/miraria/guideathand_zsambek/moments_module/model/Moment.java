/*
 * Extends the point-of-interest model with the id of a track and of a point on it, an attached
 * sound file name, a creation date kept as text and a picture count. It only stores and returns
 * these values and applies no checks.
 */
package hu.miraria.guideathand_zsambek.moments_module.model;

import hu.miraria.guideathand_zsambek.poi_module.model.POI;

/**
 * Mentett pillanat: a {@link POI} kiegészítve nyomvonal-, hang- és képadatokkal.
 */
public class Moment extends POI {
	
	/**
	 * A fixed serial version keeps instances serialized earlier readable; changing it makes Java
	 * serialization reject them.
	 */
	private static final long serialVersionUID = 747519814813143464L;
	
	/**
	 * Both ids and the picture count start at 0 until set, so 0 is what a moment without a track
	 * or pictures reports.
	 */
	private int trackPointId = 0;
	private int trackId = 0;
	private String soundFileName;
	private String createDate;
	private int pictureNum = 0;
	
	public final String getCreateDate() {
		return createDate;
	}
	
	public final void setTrackPointId(int trackPointId) {
		this.trackPointId = trackPointId;
	}
	
	public final void setCreateDate(String createDate){
		this.createDate = createDate;
	}
	
	public final int getTrackPointId() {
		return trackPointId;
	}
	
	public final void setTrackId(int trackId) {
		this.trackId = trackId;
	}
	
	/**
	 * A mentéshez csatolt hangfájl neve.
	 * 
	 * @param soundFileName a hangfájl neve
	 */
	public final void setSoundFileName(String soundFileName) {
		this.soundFileName = soundFileName;
	}
	
	public final int getTrackId() {
		return trackId;
	}
	
	public final void setPictureNum(int pictureNum) {
		this.pictureNum = pictureNum;
	}
	
	public final int getPictureNum() {
		return pictureNum;
	}
	
	public final String getSoundFileName() {
		return soundFileName;
	}

}
