/*
 * Shows a horizontal strip of image thumbnails followed by an add button, for local images
 * (ImageItem) and remote ones (RemoteImageItem). itemViews maps each item to its inflated view in
 * insertion order. Every change to that map or to the enabled state goes through refreshAddButton,
 * which hides the add button once the limit is reached. Taps are not acted on locally: the
 * container flags the item and reports it through ImageEditContainerListener, and the owner
 * applies the outcome by calling the update or remove methods.
 */
package com.torvaren.signatureapp.gd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.model.BaseImageItem;
import com.torvaren.signatureapp.gd.model.ImageItem;
import com.torvaren.signatureapp.gd.model.RemoteImageItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片缩略图容器：一排缩略图加一个"添加"按钮，图片数达到上限后不再显示添加按钮。
 * 可删除的图片（isIsdel）显示删除按钮；禁用后不能添加和删除。
 */
public class ImageEditContainer extends HorizontalScrollView {

    private static final int THUMB_SIZE = 200;

    /**
     * The single child of the scroll view; holds the thumbnails with btnAdd always last.
     */
    private final LinearLayout content;
    private final ImageView btnAdd;
    /**
     * Its size is the image count compared against totalImageQuantity.
     */
    private final Map<BaseImageItem, View> itemViews = new LinkedHashMap<>();
    private int totalImageQuantity = 3; // 图片限定上限数
    private ImageEditContainerListener editListener;

    public ImageEditContainer(Context context) {
        this(context, null);
    }

    public ImageEditContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        addView(content);
        // Inflated with content as parent for layout params but not attached, so it can be added
        // explicitly below.
        btnAdd = (ImageView) LayoutInflater.from(context).inflate(R.layout.image_edit_container_add, content, false);
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.doAddImage();
                }
            }
        });
        content.addView(btnAdd);
    }

    public void setEditListener(ImageEditContainerListener editListener) {
        this.editListener = editListener;
    }

    public void setBtnImageResource(int resId) {
        btnAdd.setImageResource(resId);
    }

    public void setTotalImageQuantity(int totalImageQuantity) {
        this.totalImageQuantity = totalImageQuantity;
        // Applied at once; for example, lowering the limit from 3 to 2 with two images present
        // hides the add button.
        refreshAddButton();
    }

    public void addNewImageItem(ImageItem item) {
        if (item == null) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.image_edit_container_item, content, false);
        itemViews.put(item, view);
        // Inserting at the add button's index keeps the button after every thumbnail.
        content.addView(view, content.indexOfChild(btnAdd));
        bindItemView(item, view);
        refreshAddButton();
    }

    /**
     * 图片被标记删除时移除，否则刷新显示
     */
    public void updateEditedImageItem(ImageItem item) {
        updateItem(item);
    }

    public void removeRemoteImageItem(RemoteImageItem item) {
        removeItem(item);
    }

    public void updateRemoteImageItem(RemoteImageItem item) {
        updateItem(item);
    }

    private void updateItem(BaseImageItem item) {
        // Items never added through addNewImageItem are ignored.
        if (item == null || !itemViews.containsKey(item)) {
            return;
        }
        // A delete tap only sets isDeleted; the view goes away here when the owner passes the item
        // back.
        if (item.isDeleted) {
            removeItem(item);
        } else {
            bindItemView(item, itemViews.get(item));
        }
    }

    private void removeItem(BaseImageItem item) {
        // Removing an item that isn't in the map leaves the views alone but still refreshes the
        // add button.
        View view = itemViews.remove(item);
        if (view != null) {
            content.removeView(view);
        }
        refreshAddButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Rebinding is needed because the delete button's visibility is fixed at bind time from
        // isEnabled().
        for (Map.Entry<BaseImageItem, View> entry : itemViews.entrySet()) {
            bindItemView(entry.getKey(), entry.getValue());
        }
        refreshAddButton();
    }

    private void refreshAddButton() {
        // With the default limit of 3, the button shows for 0 to 2 images and hides at 3; a
        // disabled container never shows it.
        btnAdd.setVisibility(isEnabled() && itemViews.size() < totalImageQuantity ? VISIBLE : GONE);
    }

    private void bindItemView(final BaseImageItem item, View view) {
        ImageView img = (ImageView) view.findViewById(R.id.image_edit_container_img);
        View delete = view.findViewById(R.id.image_edit_container_delete);
        if (item instanceof ImageItem) {
            // Local items are decoded from imgData when dataType is "1" and otherwise from
            // storedPath.
            ImageItem imageItem = (ImageItem) item;
            // dataType "0"：本地文件；"1"：图片数据
            img.setImageBitmap("1".equals(imageItem.dataType)
                    ? decodeThumb(null, imageItem.imgData) : decodeThumb(imageItem.storedPath, null));
        } else {
            // Remote items are decoded from thumbUrl, used as a local file path.
            img.setImageBitmap(decodeThumb(((RemoteImageItem) item).thumbUrl, null));
        }
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail clears the deleted flag and reports the item as an edit.
                item.isDeleted = false;
                notifyEdit(item);
            }
        });
        delete.setVisibility(isEnabled() && item.isIsdel() ? VISIBLE : GONE);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time, since the button may have been bound while the
                // container was enabled.
                if (isEnabled()) {
                    item.isDeleted = true;
                    notifyEdit(item);
                }
            }
        });
    }

    private void notifyEdit(BaseImageItem item) {
        if (editListener == null) {
            return;
        }
        if (item instanceof ImageItem) {
            editListener.doEditLocalImage((ImageItem) item);
        } else {
            editListener.doEditRemoteImage((RemoteImageItem) item);
        }
    }

    private static Bitmap decodeThumb(String path, byte[] data) {
        if (path == null && data == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(path, data, opts);
        // The first pass reads only the size; the sample size is the larger side divided by
        // THUMB_SIZE, so 1600x1200 gives 8 and roughly 200x150 pixels. If the size can't be read,
        // the division yields zero or less and the sample size falls back to 1.
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / THUMB_SIZE);
        opts.inJustDecodeBounds = false;
        return decode(path, data, opts);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options opts) {
        // Byte data takes precedence whenever it is non-null.
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts) : BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Implemented by the owner, which decides what happens on add, edit and delete taps.
     */
    public interface ImageEditContainerListener {
        void doAddImage();

        void doEditLocalImage(ImageItem item);

        void doEditRemoteImage(RemoteImageItem item);
    }
}
