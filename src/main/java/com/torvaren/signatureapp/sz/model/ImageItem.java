/*
 * Local image entry: adds stored path, raw bytes, upload and crop flags, URL and data type.
 */
package com.torvaren.signatureapp.sz.model;

public class ImageItem extends BaseImageItem {

    public String storedPath;
    public boolean isFileUploaded;
    public byte[] imgData;
    public boolean isCropped = false;

    public String url;
    public String dataType;
}
