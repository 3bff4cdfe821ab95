package com.teltetia.data.model.aws;

/**
 * The answer of media-attachment/new/assume-role: the attachment made for a file, and the
 * temporary credentials, bucket and key to upload the file with.
 */
public class AwsRole {
    /**
     * The attachment exists before the upload. The file goes under key in bucketName at
     * bucketRegion, using these credentials.
     */
    public MediaAttachment mediaAttachment;
    public UploadCredentials uploadCredentials;
    public String bucketRegion;
    public String bucketName;
    public String key;

    public String getBucketRegion() {
        return bucketRegion;
    }

    public String getBucketName() {
        return bucketName;
    }

    public static class MediaAttachment {
        public int id;
    }

    public static class UploadCredentials {
        /**
         * These credentials are temporary: the session token must be sent together with the key
         * pair.
         */
        public String accessKeyId;
        public String accessKey;
        public String sessionToken;
    }
}
