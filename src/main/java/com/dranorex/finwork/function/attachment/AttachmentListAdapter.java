/*
 * Shows a list of attached files as rows of a ListView, each row with a type icon, the name, the
 * path and a readable size. The constructor copies the caller's items into a list of its own, so
 * later additions to the caller's list do not show here. getView inflates a row only when no
 * recycled view is passed in. It keeps the looked-up child views in a ViewHolder stored as the
 * view's tag, then refills that holder from the item at the requested position on every call.
 */
package com.dranorex.finwork.function.attachment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AttachmentListAdapter extends BaseAdapter {

    /**
     * A null constructor argument leaves this list empty, so getCount returns 0 and no rows are
     * drawn.
     */
    private ArrayList<FileModel> models = new ArrayList<>();

    public AttachmentListAdapter(ArrayList<FileModel> models) {
        if (models != null) {
            this.models.addAll(models);
        }
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public FileModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row gets inflated and tagged; a recycled row already carries its
        // ViewHolder, which is why the cast below is valid.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_attchment_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        FileModel fileModel = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The icon is picked from the file type that CommonUtils derives from the file name.
        holder.fileIv.setImageResource(CommonUtils.getAttachmentLogo(CommonUtils.getFileType(fileModel.fileName)));
        holder.fileNameTv.setText(fileModel.fileName);

        // The size arrives as text; null or non-numeric text makes parseLong throw, which leaves
        // 0, so the size column shows whatever fileSizeName makes of 0.
        long fileSize = 0;
        try {
            fileSize = Long.parseLong(fileModel.fileSize);
        } catch (Exception e) {
        }
        holder.fileSizeTv.setText(CommonUtils.fileSizeName(fileSize));
        holder.filePathTv.setText(fileModel.filePath);
        return convertView;

    }

    private class ViewHolder {
        private ImageView fileIv;
        private TextView fileNameTv;
        private TextView filePathTv;
        private TextView fileSizeTv;
        private ImageView fileCheckIv;


        ViewHolder(View convertView) {
            fileIv = (ImageView) convertView.findViewById(R.id.type_iv);
            fileNameTv = (TextView) convertView.findViewById(R.id.file_name);
            filePathTv = (TextView) convertView.findViewById(R.id.file_path);
            fileSizeTv = (TextView) convertView.findViewById(R.id.file_size);
            fileCheckIv = (ImageView) convertView.findViewById(R.id.file_chooser_img);
            CommonUtils.setTextMarquee(fileNameTv);
            CommonUtils.setTextMarquee(filePathTv);
        }
    }

    /**
     * A plain row item; isCheck is read only by AttachmentListRvAdapter, and fileSize must hold a
     * decimal number to show a real size.
     */
    public static class FileModel implements Serializable{
        public String fileName;
        public String filePath;
        public String fileSize;
        public boolean isCheck;

        public FileModel() {
        }

        /**
         * This constructor leaves isCheck false.
         */
        public FileModel(String fName,String fPath,String fSize){
            fileName = fName;
            filePath = fPath;
            fileSize = fSize;
        }
    }


}
