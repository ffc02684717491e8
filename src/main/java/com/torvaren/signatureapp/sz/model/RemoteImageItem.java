/*
 * Server-side image entry that adds a full URL and a thumbnail URL.
 */
package com.torvaren.signatureapp.sz.model;

public class RemoteImageItem extends BaseImageItem {

    public String url;
    public String thumbUrl;
}
