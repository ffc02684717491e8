/*
 * Adds a full URL and a thumbnail URL to the base image fields.
 */
package com.torvaren.signatureapp.gd.model;

public class RemoteImageItem extends BaseImageItem {

    public String url;
    public String thumbUrl;
}
