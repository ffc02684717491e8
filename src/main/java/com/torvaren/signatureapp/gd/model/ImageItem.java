/*
 * Adds a type, URL, raw bytes, stored path, and crop and upload flags to the base image fields.
 */
package com.torvaren.signatureapp.gd.model;

public class ImageItem extends BaseImageItem {

    public String dataType;
    public boolean isCropped = false;
    public String url;
    public byte[] imgData;
    public String storedPath;
    public boolean isFileUploaded;
}
