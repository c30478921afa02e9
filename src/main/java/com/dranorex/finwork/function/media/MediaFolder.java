/*
 * Plain data holders with no logic, so selectCount changes only when a caller sets it and is not
 * worked out from the isSelected flags.
 */
package com.dranorex.finwork.function.media;

import java.util.ArrayList;

/**
 * One folder of the picture picker: its name, its directory ("-1" for the folder of all photos),
 * its pictures newest first, and how many of them are selected.
 */
public class MediaFolder {
    public String folder_Name;
    public String folder_path;
    public ArrayList<MediaFile> folder_Files = new ArrayList<>();
    public int selectCount;

    public static class MediaFile {
        public String path;
        public boolean isSelected;
    }
}
