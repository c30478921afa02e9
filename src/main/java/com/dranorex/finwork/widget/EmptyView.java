/*
 * A RelativeLayout that shows a placeholder image and message, inflated from common_empty. Every
 * constructor runs initView once, either directly or by chaining to the one-argument constructor.
 * The constructors that take text or an image id then fill the two child views. The setters can
 * change the image and text later.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;

public class EmptyView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Chains to this(context) so the layout is inflated before setText touches mTextView.
     */
    public EmptyView(Context context, String text) {
        this(context);
        setText(text);
    }

    public EmptyView(Context context, int textId) {
        this(context);
        setText(textId);
    }

    public EmptyView(Context context, int imageId, String text) {
        this(context);
        setImage(imageId);
        setText(text);
    }

    public EmptyView(Context context, int imageId, int textId) {
        this(context);
        setImage(imageId);
        setText(textId);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_empty, null);
        // The inflated layout fills this view, so the image and text sit inside the whole area
        // this view is given.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        mImageView = view.findViewById(R.id.imageView);
        mTextView = view.findViewById(R.id.textView);

        addView(view);
    }

    public void setImage(int imageId) {
        mImageView.setImageResource(imageId);
    }

    public void setText(int textId) {
        mTextView.setText(textId);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

}
