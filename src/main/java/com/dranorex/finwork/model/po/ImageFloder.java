/*
 * Describes a device picture folder for a folder chooser: setDir stores the path and derives the
 * name from it, and the first picture and the count are set separately.
 */
package com.dranorex.finwork.model.po;

/**
 * A folder of pictures on the device: its path, the first picture found in it and how many
 * pictures it holds. The name is the last part of the path.
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	/**
	 * Has no setter; only setDir sets it.
	 */
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// Example: "/sdcard/DCIM/Camera" gives "Camera"; a path with no slash gives the whole
		// path, a path ending in "/" gives an empty name, and null throws NullPointerException.
		int lastIndexOf = this.dir.lastIndexOf("/");
		this.name = this.dir.substring(lastIndexOf + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
