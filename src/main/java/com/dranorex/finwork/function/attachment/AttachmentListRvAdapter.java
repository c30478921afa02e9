/*
 * Shows the same attachment rows as AttachmentListAdapter, but in a RecyclerView, and it also
 * shows a check mark for each item whose isCheck is set. Unlike the ListView adapter it keeps the
 * caller's list object itself, so getModels hands back that same list. Changes made through it,
 * such as toggling isCheck, appear once the adapter is notified. onCreateViewHolder inflates the
 * row layout and looks up its views once, and onBindViewHolder refills them through initData for
 * each position.
 */
package com.dranorex.finwork.function.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class AttachmentListRvAdapter extends RecyclerView.Adapter {

    /**
     * The empty default only survives when the constructor gets null; otherwise it is replaced by
     * the caller's list.
     */
    private ArrayList<AttachmentListAdapter.FileModel> models = new ArrayList<>();

    public AttachmentListRvAdapter(ArrayList<AttachmentListAdapter.FileModel> models) {
        if (models != null) {
            this.models = models;
        }
    }

    /**
     * Returns the live list, not a copy, so edits here change what the adapter binds.
     */
    public ArrayList<AttachmentListAdapter.FileModel> getModels() {
        return models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attach=false lets the row take layout params from the
        // RecyclerView without being added to it here; the RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attchment_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever builds this ViewHolder type.
        AttachmentListAdapter.FileModel fileModel = models.get(i);
        ((ViewHolder) viewHolder).initData(fileModel);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileIv;
        private TextView fileNameTv;
        private TextView filePathTv;
        private TextView fileSizeTv;
        private ImageView fileCheckIv;

        public ViewHolder(View v) {
            super(v);
            fileIv = (ImageView) v.findViewById(R.id.type_iv);
            fileNameTv = (TextView) v.findViewById(R.id.file_name);
            filePathTv = (TextView) v.findViewById(R.id.file_path);
            fileSizeTv = (TextView) v.findViewById(R.id.file_size);
            fileCheckIv = (ImageView) v.findViewById(R.id.file_chooser_img);
            CommonUtils.setTextMarquee(fileNameTv);
            CommonUtils.setTextMarquee(filePathTv);
        }

        private void initData(AttachmentListAdapter.FileModel fileModel) {
            fileIv.setImageResource(CommonUtils.getAttachmentLogo(CommonUtils.getFileType(fileModel.fileName)));
            fileNameTv.setText(fileModel.fileName);

            // Size text that is null or not a number throws in parseLong and leaves 0 as the shown
            // size.
            long fileSize = 0;
            try {
                fileSize = Long.parseLong(fileModel.fileSize);
            } catch (Exception e) {
            }
            fileSizeTv.setText(CommonUtils.fileSizeName(fileSize));

            filePathTv.setText(fileModel.filePath);
            // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows lay
            // out the same.
            fileCheckIv.setVisibility(fileModel.isCheck?View.VISIBLE:View.INVISIBLE);
        }

    }


}
