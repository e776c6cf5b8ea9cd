/*
 * Holds the app's shared string values: server base addresses, storage and identity settings, web
 * service endpoints built on BASE_URL, broadcast action names, intent extra keys and the photo
 * folder name.
 */
package com.welroria.mobile.util;

public class Constants {
    /// BASE URLS (the system properties welroria.base_url and welroria.url_server point them elsewhere)
    public static String BASE_URL = System.getProperty("welroria.base_url", "https://mobile.fieldapp.example/index.php?r=mobile/");
    /**
     * Each system property is read once, when the class is first loaded. If the property is
     * absent, the built-in default applies.
     */
    public static String URL_SERVER = System.getProperty("welroria.url_server", "http://mobile.fieldapp.example/");


    // AMAZON COGNITO
    public static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";
    /**
     * Only the first block of storage and identity values is final. Every other field is a mutable
     * static that any code can reassign.
     */
    public static final String COGNITO_POOL_REGION = "us-east-1";
    public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";
    public static final String BUCKET_REGION = "us-east-1";


    // URLS WEB SERVICES
    public static String URL_LOGIN = BASE_URL + "Authenticate/Login";
    /**
     * Each endpoint is BASE_URL plus a route, joined once at class load. BASE_URL ends in
     * r=mobile/, so this one asks for the route mobile/Sincronizacion/UserInfos. Changing BASE_URL
     * later leaves the joined strings as they are.
     */
    public static String URL_USER = BASE_URL + "Sincronizacion/UserInfos";
    public static String URL_PROJECT = BASE_URL + "Sincronizacion/GetProyectos";
    public static String URL_CADENA = BASE_URL + "Sincronizacion/GetCadenas";
    public static String URL_CHANNEL = BASE_URL + "Sincronizacion/GetCanales";
    public static String URL_REGION = BASE_URL + "Sincronizacion/GetRegiones";
    public static String URL_FORMAT = BASE_URL + "Sincronizacion/GetFormatos";
    public static String URL_SHOP = BASE_URL + "Sincronizacion/Pdvs";
    public static String URL_BAMBOO = BASE_URL + "BambooData/BambooValues";
    public static String URL_METRICS = BASE_URL + "Sincronizacion/GetAllMetricas";
    /**
     * Separate upload routes for a plain image, an image tied to a capture, and an image tied to a
     * survey.
     */
    public static String URL_UPLOAD_IMAGE = BASE_URL + "Sincronizacion/PostFile";
    public static String URL_UPLOAD_IMAGE_CAPTURA = BASE_URL + "Sincronizacion/PostFileCaptura";
    public static String URL_UPLOAD_IMAGE_SURVEY = BASE_URL + "Sincronizacion/PostFileSurvey";
    public static String URL_UPLOAD_DB_BACKUP = BASE_URL + "Sincronizacion/PostBackupSqlite";
    public static String URL_UPLOAD_SIGN = BASE_URL + "Sincronizacion/PostSignature";
    public static String URL_UPLOAD_FORM = BASE_URL + "Sincronizacion/UploadForms";
    public static String URL_UPLOAD_CAPTURE = BASE_URL + "Sincronizacion/UploadCapturas";
    public static String URL_UPLOAD_CAPTURE_NEW = BASE_URL + "Sincronizacion/UploadCapturasNuevas";
    public static String URL_UPLOAD_PDV = BASE_URL + "Sincronizacion/SendInfo";
    public static String URL_SURVEYS = BASE_URL + "Sincronizacion/GetAllEncuestas";
    public static String URL_UPLOAD_ANSWERS = BASE_URL + "Sincronizacion/saveEncuesta";
    public static String URL_PDVS = BASE_URL + "Sincronizacion/PdvsCaledar";
    public static String URL_SUPERVISOR = BASE_URL + "Sincronizacion/ApiSuperviores";
    public static String URL_DIALOG = BASE_URL + "Sincronizacion/Dialog";

    // BROADCASTS
    public static String BROADCAST_FINISH_DOWNLOAD = "com.welroria.mobile.receiver_data_complete";
    /**
     * Broadcast action names. A sender and a receiver match only on the exact string.
     */
    public static String BROADCAST_SYNCHRONIZATION = "com.welroria.mobile.receiver_finish_sync";
    public static String BROADCAST_ERROR_SYNCHRONIZATION = "com.welroria.mobile.receiver_error_synchronization";
    public static String BROADCAST_FINISH_SYNC_SHOP = "com.welroria.mobile.receiver.finish_sync_shop";

// INTENTS
    public static String EXTRA_ID_PROYECTO = "EXTRA_ID_PROYECTO";
    public static String EXTRA_NAME_SHOP = "EXTRA_NAME_SHOP";
    public static String EXTRA_OBJ_SHOP = "EXTRA_OBJ_SHOP";
    public static String EXTRA_ID_CAPTURA = "EXTRA_ID_CAPTURA";
    public static String EXTRA_ID_ENCUESTA= "EXTRA_ID_ENCUESTA";
    public static String EXTRA_ERROR_NO_SHOPS = "EXTRA_ERROR_NO_SHOPS";
    public static String EXTRA_PROJECT_ID = "EXTRA_PROJECT_ID";
    public static String EXTRA_SURVEY_ID = "EXTRA_SURVEY_ID";
    public static String EXTRA_SURVEY_NAME = "EXTRA_SURVEY_NAME";
    public static String EXTRA_SURVEY_CHILD_ID = "EXTRA_SURVEY_CHILD_ID";
    /**
     * TiendasPromotorActivity reads the promotor id under this key, with 0 as the default.
     */
    public static String EXTRA_PROMOTOR_ID = "EXTRA_PROMOTOR_ID";

// photo
    public static String DIRECTORY_PHOTOS = "photos";

    /**
     * Separate from COGNITO_POOL_ID above and, unlike it, not final.
     */
    public static String COGNITO_IDENTITY = "YOUR_COGNITO_IDENTITY_POOL_ID";
    public static String COGNITO_REGION = "us-east-1";
}
