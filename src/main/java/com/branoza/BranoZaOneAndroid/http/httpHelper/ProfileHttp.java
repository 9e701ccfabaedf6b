/*
 * Starts an S3 upload of a local file and reports how it ends through a two-method callback.
 * sendProfileImage builds an AmazonS3Client with anonymous credentials, points it at the
 * configured endpoint with path-style addressing, hands it to a TransferUtility and starts the
 * upload, returning without waiting for it. The attached listener turns the final states into
 * calls: COMPLETED gives onSuccess with a URL computed locally, FAILED or CANCELED give onFailure,
 * and every other state is ignored.
 */
package com.branoza.BranoZaOneAndroid.http.httpHelper;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.facebook.FacebookSdk;

import java.io.File;

/**
 * Uploads the member's profile picture to the picture bucket as pictures/<uuid>.jpg, which
 * UserPreferences.getBaseImageUrl() + uuid + ".jpg" reads back. The endpoint and the bucket are
 * the string resources s3_endpoint and s3_bucket.
 */
public class ProfileHttp {

    public static void sendProfileImage(File file, final HttpCall httpCall) {
        Context context = FacebookSdk.getApplicationContext();
        String endpoint = context.getString(R.string.s3_endpoint);
        String bucket = context.getString(R.string.s3_bucket);
        // There is one object per member uuid, so a later upload overwrites the earlier picture; a
        // null uuid would give the key pictures/null.jpg.
        String key = "pictures/" + UserPreferences.getInstance().getUuid() + ".jpg";
        // This is built here, not returned by S3: endpoint E, bucket B and uuid U give
        // E/B/pictures/U.jpg, the path-style form set on the client below.
        final String imagePath = endpoint + "/" + bucket + "/" + key;

        // Requests go unsigned, so the upload only succeeds if the bucket accepts anonymous
        // writes.
        AmazonS3Client s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        s3Client.setEndpoint(endpoint);
        s3Client.setS3ClientOptions(S3ClientOptions.builder()
                .setPathStyleAccess(true)
                .disableChunkedEncoding()
                .build());

        TransferUtility transferUtility = TransferUtility.builder()
                .context(context)
                .s3Client(s3Client)
                .defaultBucket(bucket)
                .build();

        // The listener runs on the main thread.
        TransferObserver observer = transferUtility.upload(bucket, key, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    httpCall.onSuccess(imagePath);
                } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                    httpCall.onFailure();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                // FAILED follows, which reports the failure.
                Log.d("ProfileHttp", "upload " + id + " failed", ex);
            }
        });
    }

    public interface HttpCall {
        void onFailure();
        void onSuccess(String imagePath);
    }
}
