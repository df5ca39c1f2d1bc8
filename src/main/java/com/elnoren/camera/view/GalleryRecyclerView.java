/*
 * Shows a horizontal strip of picked images, scaling each item by its position so the centred one
 * is largest and drawn above its neighbours. addImage and updateImages keep the full list newest
 * first in allImages and copy at most maxPic of those into images, which PictureAdapter binds
 * through Glide before a full refresh. init must install GalleryLayoutManager first, since
 * getChildDrawingOrder casts the layout manager to that type. Every item click goes to the one
 * listener set with setOnRvClickListener.
 */
package com.elnoren.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elnoren.camera.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class GalleryRecyclerView extends RecyclerView {
    public static final String TAG = "GalleryRecyclerView";
    public int mIntervalDistance = 0;
    public final float MAX_ROTATION_Y = 10f;
    /**
     * Every accepted image, newest first, since addImage inserts at index 0.
     */
    public ArrayList<Uri> allImages = new ArrayList<>();
    /**
     * The images actually shown: the first maxPic entries of allImages, rebuilt by addImage and
     * updateImages.
     */
    public List<Uri> images = new ArrayList<>();
    public int maxPic = 3;
    public PictureAdapter mAdapter;
    public OnRvClickListener mOnRvClickListener;

    public interface OnRvClickListener {
        void onClick();
    }

    public void setOnRvClickListener(OnRvClickListener mOnRvClickListener) {
        this.mOnRvClickListener = mOnRvClickListener;
    }

    public int getMaxPic() {
        return maxPic;
    }

    /**
     * Changing the limit does not trim images; the new value takes effect on the next addImage or
     * updateImages.
     */
    public void setMaxPic(int maxPic) {
        this.maxPic = maxPic;
    }

    public class PictureAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public PictureAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null root, the item root's layout_* attributes are not resolved against the
            // RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_jcamera_multi_image_item, null);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) viewHolder;
                Uri uri = images.get(position);
                Glide.with(getContext())
                        .load(uri)
                        .into(imageHolder.ivItem);
                // A new listener is set on each bind, so a recycled holder never keeps an old one;
                // clicks carry no position.
                imageHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (mOnRvClickListener != null) {
                            mOnRvClickListener.onClick();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public class ImageHolder extends RecyclerView.ViewHolder {

            public RoundedImageView ivItem;

            public ImageHolder(View itemView) {
                super(itemView);
                ivItem = itemView.findViewById(R.id.ivItem);
            }
        }
    }

    public GalleryRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
        setImageAdapter();
    }

    /**
     * Scale given to a child at the edges of the view; the centred child reaches 1.
     */
    public float mSelectedScale = 0.2f;

    /**
     * Scales each child by its horizontal position, so the child in the middle is the largest.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int width = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
        int parentWidth = getWidth();
        // A child at least as wide as the view gets no new scale and is drawn as is.
        if (parentWidth <= child.getWidth()) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int spaceX = (parentWidth - width) / 2;
        int childLeft = child.getLeft();
        float scale = -1;
        if (childLeft <= spaceX) {
            // Scale rises linearly toward the centre. For parentWidth 1000 and width 200: spaceX
            // is 400, childLeft 400 gives 0.8*2*600/1200+0.2 = 1.0, childLeft 0 gives about 0.47,
            // and childLeft -200 gives 0.2.
            scale = (1 - mSelectedScale) * 2 * (childLeft + width)/(parentWidth + width) + mSelectedScale;
        } else {
            // Mirror of the left side: childLeft 1000 in the same example gives 0.2, at the right
            // edge.
            scale = (1 - mSelectedScale) * 2 * (parentWidth - childLeft)/(parentWidth + width) + mSelectedScale;
        }

        // Pivot at the content centre so scaling shrinks the child toward its middle.
        child.setPivotX(width / 2);
        child.setScaleX(scale);
        child.setScaleY(scale);
        return super.drawChild(canvas, child, drawingTime);
    }

    private void setImageAdapter() {
        setLayoutManager(new GalleryLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new PictureAdapter();
        setAdapter(mAdapter);
    }

    /**
     * 获取相隔的距离
     *
     * @return 条目的触发间隔
     */
    public int getIntervalDistance() {
        return mIntervalDistance;
    }

    public void addImage(Uri uri) {
        // Null or empty URIs are ignored and trigger no refresh.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return;
        }
        allImages.add(0, uri);
        // With maxPic 3, a fourth add rebuilds images from the three newest entries; below the
        // limit the new URI is just prepended to both lists.
        if (allImages.size() > maxPic) {
            images.clear();
            images.addAll(allImages.subList(0, maxPic));
        } else {
            images.add(0, uri);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void clearImageList() {
        allImages.clear();
        images.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The caller's list is copied, not kept, so later changes to it do not reach the view.
     */
    public void updateImages(List<Uri> allImages) {
        this.allImages.clear();
        this.images.clear();
        this.allImages.addAll(allImages);
        if (this.allImages.size() > maxPic) {
            this.images.clear();
            this.images.addAll(this.allImages.subList(0, maxPic));
        } else {
            this.images.addAll(allImages);
        }
        mAdapter.notifyDataSetChanged();
    }

    public ArrayList getAllImage() {
        return allImages;
    }

    private float calculateRotationY(int dis) {
        float rotationY = -MAX_ROTATION_Y * dis / mIntervalDistance;
        if (rotationY < -MAX_ROTATION_Y) {
            rotationY = -MAX_ROTATION_Y;
        } else if (rotationY > MAX_ROTATION_Y) {
            rotationY = MAX_ROTATION_Y;
        }
        return rotationY;
    }

    /**
     * Draws the centered child last so it overlaps its neighbours.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        GalleryLayoutManager layoutManager = (GalleryLayoutManager) getLayoutManager();
        // Index of the centred child among the attached children, counted from the first visible
        // one.
        int offset = layoutManager.getCenterVisiblePosition() - layoutManager.getFirstVisiblePosition();
        int order = i;
        if (i == offset) {
            order = childCount - 1;
        } else if (i < offset) {
            order = i;
        } else {
            // Example with 5 children and offset 2: steps 0 to 4 draw children 0, 1, 4, 3, 2, so
            // children right of centre are drawn from the outer edge inward before the centred
            // one.
            order = childCount + offset - 1 - i;
        }
        return order;
    }
}
