package com.torvaren.signatureapp.gd.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ObsInfo implements Serializable {
    private String bucketName;//桶名称

    private List<SignKeyUrl> signed;

    @Override
    public String toString() {
        return "ObsInfo{bucketName='" + bucketName + "', signed=" + signed + "}";
    }

    /**
     * This is a static nested class. Its instances hold no reference to an enclosing ObsInfo
     * and need none to be created.
     */
    @Getter
    @Setter
    public static class SignKeyUrl implements Serializable {
        private String objectKey;

        private String signedUrl;

    }

}
