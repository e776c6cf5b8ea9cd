package com.welroria.mobile.util;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * Builds the TransferUtility the uploads use: an S3 client on the bucket's region whose credentials
 * Cognito hands out for the app's identity pool. The system property welroria.s3_endpoint points
 * both services at another host (S3 then with path-style access).
 */
public class S3Connection {

    private static final String ENDPOINT = System.getProperty("welroria.s3_endpoint");

    public TransferUtility getTransferUtility(Context context) {
        Context appContext = context.getApplicationContext();

        AmazonCognitoIdentityClient cognito = new AmazonCognitoIdentityClient(
                new AnonymousAWSCredentials(), new ClientConfiguration());
        cognito.setRegion(Region.getRegion(Regions.fromName(Constants.COGNITO_POOL_REGION)));
        if (ENDPOINT != null) {
            cognito.setEndpoint(ENDPOINT);
        }
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                appContext, null, Constants.COGNITO_POOL_ID, null, null, cognito, null);

        AmazonS3Client s3 = new AmazonS3Client(credentials,
                Region.getRegion(Regions.fromName(Constants.BUCKET_REGION)));
        if (ENDPOINT != null) {
            s3.setEndpoint(ENDPOINT);
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return TransferUtility.builder().context(appContext).s3Client(s3).build();
    }
}
