package com.torvaren.signatureapp.sz.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.model.ImageItem;
import com.torvaren.signatureapp.sz.model.RemoteImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageEditContainerTest {

    private int adds;

    private static ImageItem item(boolean deletable) {
        ImageItem item = new ImageItem();
        item.dataType = "0";
        item.storedPath = "/nonexistent/photo.jpg";
        item.setIsdel(deletable);
        return item;
    }

    @Test
    public void addIsOfferedUntilTheTotalQuantityAndAgainAfterADelete() {
        Application app = RuntimeEnvironment.getApplication();
        final ImageEditContainer container = new ImageEditContainer(app, null);
        // the activities pass the item straight back, as their doEditLocalImage does
        container.setEditListener(new ImageEditContainer.ImageEditContainerListener() {
            @Override
            public void doAddImage() {
                adds++;
            }

            @Override
            public void doEditLocalImage(ImageItem item) {
                container.updateEditedImageItem(item);
            }

            @Override
            public void doEditRemoteImage(RemoteImageItem item) {
            }
        });
        container.setTotalImageQuantity(2);
        View add = container.findViewById(R.id.image_edit_container_add);

        add.performClick();
        assertEquals(1, adds);
        container.addNewImageItem(item(false));
        assertEquals(View.VISIBLE, add.getVisibility());
        ImageItem second = item(true);
        container.addNewImageItem(second);
        assertEquals("no add at the total quantity", View.GONE, add.getVisibility());

        // deleting the deletable photo offers "add" again
        View secondView = ((android.view.ViewGroup) add.getParent()).getChildAt(1);
        secondView.findViewById(R.id.image_edit_container_delete).performClick();
        assertEquals(true, second.isDeleted);
        assertEquals(View.VISIBLE, add.getVisibility());

        // read-only: no add even below the quantity
        container.setEnabled(false);
        assertEquals(View.GONE, add.getVisibility());
    }
}
