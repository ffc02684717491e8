/*
 * Checks EbillElectronicBillService.compressImage on two real JPEG files. Each becomes a BillImgVo
 * named after the bill and tagged with its position and entry type. Each image is written under
 * the app's image folder, and its source file is deleted.
 */
package com.torvaren.signatureapp.gd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EbillElectronicBillServiceTest {

    /**
     * Writes a 64×48 single-colour bitmap as a full-quality JPEG into the cache dir and returns
     * its path, so compression gets a real decodable image.
     */
    private static String photo(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void photosAreCompressedIntoImageFolderAndSourcesRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String first = photo(context, "a.jpg");
        String second = photo(context, "b.jpg");
        BillVo billVo = new BillVo();
        billVo.setBillNo("B9");
        billVo.setTrafficType(1);

        // The third argument, 2, comes back as every image's entryType, and posType numbers the
        // photos from 1 in list order.
        List<BillImgVo> images = EbillElectronicBillService.compressImage(Arrays.asList(first, second), billVo, 2, context);

        assertEquals(2, images.size());
        assertEquals(Integer.valueOf(1), images.get(0).getPosType());
        assertEquals(Integer.valueOf(2), images.get(1).getPosType());
        for (BillImgVo image : images) {
            // Each image lands at FilePathUtils.getlocalFileUrl + "/image/" + its name, and every
            // name starts with the bill number and '_'.
            File stored = new File(FilePathUtils.getlocalFileUrl(context) + "/image/" + image.getImgName());
            assertTrue(stored.exists());
            assertTrue(image.getImgName().startsWith("B9_"));
            assertEquals("B9", image.getBillNo());
            assertEquals(Integer.valueOf(2), image.getEntryType());
        }
        // Both source files are gone after compression.
        assertFalse(new File(first).exists());
        assertFalse(new File(second).exists());
    }
}
