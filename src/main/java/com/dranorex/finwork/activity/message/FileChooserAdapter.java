/*
 * Binds directory entries from FileChooserActivity to list rows and decides which files are
 * selectable. It holds the activity's FileInfo list and selection list by reference, so rows
 * reflect changes to both after notifyDataSetChanged. Each row shows an icon and a name colored by
 * kind, plus a check mark that is visible when the entry's path is in the selection. FileInfo
 * carries path, name and directory flag, and its isAimFile tests the name's suffix against the
 * fixed FILE_SUFFIX list.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;

public class FileChooserAdapter extends BaseAdapter {

    /**
     * 可选择的文件后缀名
     */
    private static ArrayList<String> FILE_SUFFIX = new ArrayList<String>();
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<FileInfo> mFileLists;
    private ArrayList<String> mFileDatas;
    private Context context;

    static {

        // Suffixes are matched exactly and case-sensitively, dot included, so report.pdf is
        // selectable but REPORT.PDF is not.
        FILE_SUFFIX.add(".zip");
        FILE_SUFFIX.add(".rar");
        FILE_SUFFIX.add(".doc");
        FILE_SUFFIX.add(".docx");
        FILE_SUFFIX.add(".txt");
        FILE_SUFFIX.add(".pdf");
        FILE_SUFFIX.add(".xls");
        FILE_SUFFIX.add(".xlsx");
    }


    /**
     * Stores both lists as given, not copied; the activity keeps changing them and the rows read
     * those changes.
     */
    public FileChooserAdapter(Context context, ArrayList<FileInfo> data, ArrayList<String> fileData) {
        mFileLists = data;
        this.mFileDatas = fileData;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }


    @Override
    public int getCount() {
        return mFileLists.size();
    }


    @Override
    public FileInfo getItem(int position) {
        return mFileLists.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Reuses recycled rows through the ViewHolder kept in the view tag, then resets icon, color
     * and check mark on every call, because a recycled row still shows its previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.filechooser_gridview_item, null);
            holder = new ViewHolder();
            holder.imgFileIcon = (ImageView) convertView.findViewById(R.id.imgFileIcon);
            holder.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
            holder.chooserImg = (ImageView) convertView.findViewById(R.id.file_chooser_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileInfo fileInfo = getItem(position);
        holder.tvFileName.setText(fileInfo.getFileName());
        // The directory test comes first, so a folder named x.zip gets the folder icon.
        if (fileInfo.isDirectory()) {
            holder.imgFileIcon.setImageResource(R.mipmap.ex_folder);
            holder.tvFileName.setTextColor(Color.GRAY);
        } else if (fileInfo.isAimFile()) {
            holder.imgFileIcon.setImageResource(R.mipmap.ex_doc);
            holder.tvFileName.setTextColor(Color.RED);
        } else {
            holder.imgFileIcon.setImageResource(R.mipmap.ic_file_unknown);
            holder.tvFileName.setTextColor(Color.GRAY);
        }
        holder.chooserImg.setTag(position);
        //初始化状态
        if (mFileDatas.contains(fileInfo.getFilePath())) {
            // The check mark depends only on whether the entry's path is in the shared selection
            // list.
            holder.chooserImg.setVisibility(View.VISIBLE);
        } else {
            holder.chooserImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    enum FileType {
        FILE,
        DIRECTORY
    }

    /**
     * Caches the row's three child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        ImageView imgFileIcon;/*文件图标*/
        TextView tvFileName;/*文件名*/
        ImageView chooserImg;//勾选


    }

    /**
     * 文件信息
     */
    public static class FileInfo {
        /**
         * Set once in the constructor from the directory flag; no setter changes it.
         */
        private FileType fileType;

        private String filePath;
        private String fileName;
        public String id;
        public String virtualName;

        public FileInfo(String filePath, String fileName, boolean isDir) {
            this.filePath = filePath;
            this.fileName = fileName;
            fileType = isDir ? FileType.DIRECTORY : FileType.FILE;

        }

        /**
         * ----------------------------------------------------
         * 判断扩展名是否符合,并返回boolean
         * ----------------------------------------------------
         */
        public boolean isAimFile() {
            // 无后缀名时直接返回
            if (fileName.lastIndexOf(".") < 0) {
                return false;
            }
            // The suffix starts at the last dot, so archive.tar.zip yields .zip. Names without a
            // dot returned false above, and directories are excluded even when their name ends in
            // a listed suffix.
            String suffixThis = fileName.substring(fileName.lastIndexOf("."));
            return !isDirectory() && FILE_SUFFIX.contains(suffixThis);
        }


        public boolean isDirectory() {
            return fileType == FileType.DIRECTORY;
        }


        public String getFileName() {
            return fileName;
        }


        public void setFileName(String fileName) {
            this.fileName = fileName;
        }


        public String getFilePath() {
            return filePath;
        }


        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public String toString() {
            return "FileInfo [fileType=" + fileType + ", fileName=" + fileName
                    + ", filePath=" + filePath + "]";
        }
    }


}
