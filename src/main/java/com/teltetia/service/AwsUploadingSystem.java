/*
 * Prepares files for upload to S3 and sends them. CompressSystem shrinks images and returns a list
 * of the same length and order. The constructor resets the shared tracking sets and asks the API
 * for one upload configuration per file, handing each AwsRole answer to the caller's callback.
 * Upload takes such an AwsRole and starts the transfer, reporting progress to the static listener.
 * The sets and the listener are static and shared by every instance, so starting a new batch wipes
 * the tracking of the one before.
 */
package com.teltetia.service;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.teltetia.data.model.aws.AwsRole;
import com.teltetia.global.Global;
import com.teltetia.util.FileOpen;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;

public class AwsUploadingSystem {
    /**
     * Read when Upload runs, so it must be assigned before Upload is called; reassigning it later
     * does not reach transfers already started.
     */
    public static TransferListener listener;
    public static HashSet UploadSucceded = new HashSet();
    public static HashSet UploadStart = new HashSet();

    public static void uploadCompleted() {
        Log.e("UPLOAD COMPLTETED", "YOUHJOYHOUHOPOU");
    }

    /**
     * The MIME type is taken from the file name. Images are recompressed at quality 80 and scaled
     * to fit 1920 by 1080. Any other file is passed through unchanged, and so is an image whose
     * compression throws IOException, so the output keeps one entry per input.
     */
    public static ArrayList<File> CompressSystem(ArrayList<File> filesTocompress) {
        File compressed;

        ArrayList<File> filesToUpload = new ArrayList<>();
        Log.e("BEFORE COMPRESSION", "START COMPRESSING");
        for (File x : filesTocompress) {
            compressed = null;
            Log.e("BEFORE COMPRESSION", "File size" + x.length());
            String mimeType = FileOpen.getMimetype(x.getName());
            if (mimeType.contains("image/")) {
                try {
                    compressed = new Compressor(Global.getInstance().getContext())
                            .setQuality(80)
                            .setMaxWidth(1920)
                            .setMaxHeight(1080)
                            .compressToFile(x);
                    Log.e("AFTER COMPRESSION", "File size" + compressed.length());


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (compressed != null)
                filesToUpload.add(compressed);
            else
                filesToUpload.add(x);


        }
        Log.e("AFTER COMPRESSION", "STOP COMPRESSING | START UPLOAD");
        return filesToUpload;
    }

    public AwsUploadingSystem(ArrayList<File> filesToupload, Callback<AwsRole> callback) {
        // The sets are public and static, so they are recreated if they were set to null, then
        // emptied for this batch.
        if (UploadStart == null)
            UploadStart = new HashSet();
        UploadStart.clear();
        if (UploadSucceded == null)
            UploadSucceded = new HashSet();
        UploadSucceded.clear();

        Log.e("AFTER COMPRESSION", "STOP COMPRESSING | START UPLOAD");

        int fId = 0;


        for (final File fileToupload : filesToupload) {
            // Ids are the positions 0 to n-1 in the given list, not file names, so each id is
            // unique within the batch.
            UploadStart.add(fId);
            fId++;


            String fileName = fileToupload.getName();
            String mimeType = FileOpen.getMimetype(fileName);

            // Names under 5 characters get the current time in milliseconds and an underscore in
            // front. For example, 'ab.c' (4 characters) is sent with that prefix, while 'a.png'
            // (5) is sent as is. Only the requested name changes; the File itself is untouched.
            if (fileName.length() < 5) {
                long timestamp = new Date().getTime();
                fileName = timestamp + "_" + fileName;
            }

            Call<AwsRole> call = Global.getInstance().getApiClient().getAwsConfiguration(fileName, mimeType);
            // Each request runs asynchronously, so the answers can reach the callback in any
            // order.
            call.enqueue(callback);

        }

    }

    /**
     * Builds temporary session credentials and an S3 client for the bucket's region from aws, then
     * applies the app's endpoint setting. It uploads x under aws.key, and TransferUtility runs the
     * transfer in the background.
     */
    public static void Upload(AwsRole aws, File x, Context ctx) {
        BasicSessionCredentials credentials = new BasicSessionCredentials(
                aws.uploadCredentials.accessKeyId,
                aws.uploadCredentials.accessKey,
                aws.uploadCredentials.sessionToken);


        AmazonS3 s3Client = new AmazonS3Client(credentials);
        s3Client.setRegion(Region.getRegion(aws.getBucketRegion()));
        Global.getInstance().applyS3Endpoint(s3Client);
        TransferUtility transferUtility = TransferUtility.builder()
                .s3Client(s3Client)
                .context(ctx)
                .build();
        TransferObserver uploadObserver =
                transferUtility.upload(
                        aws.getBucketName(),
                        aws.key,
                        x);
        uploadObserver.setTransferListener(AwsUploadingSystem.listener);
    }

}
