/*
 * Defines the app's local SQLite schema and keeps it current: each table is built from a CREATE
 * TABLE string assembled from the table classes' column constants. SQLiteOpenHelper drives the
 * calls: onConfigure turns on foreign keys for every connection, then onCreate or onUpgrade runs,
 * depending on how the stored version compares with DATABASE_VERSION. Migration walks every
 * version step after the stored one. Some steps alter or rebuild single tables, while others drop
 * and recreate every table, reset sync preferences and stop the walk. The class is also an
 * UpdateDataListener: updateData hands itself to an UpdateDataConnection, and its completion and
 * error callbacks unregister the given broadcast receivers and show a toast.
 */
package com.welroria.mobile.sqlite;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.R;
import com.welroria.mobile.UserSharedPref;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.UpdateDataConnection;
import com.welroria.mobile.webservices.UpdateDataListener;

public class SQLiteHelper extends SQLiteOpenHelper implements UpdateDataListener {

    private static final String TAG = SQLiteHelper.class.getSimpleName();

    /**
     * SQLiteOpenHelper stores this number in the database file. Opening a file with a lower number
     * runs onUpgrade, with the stored value as oldVersion and this one as newVersion. Raising it
     * needs a matching case in onUpgrade and CREATE strings that already hold the new schema,
     * because fresh installs only run onCreate.
     */
    public static final int DATABASE_VERSION = 16;

    /**
     * File name inside the app's database directory. Changing it makes the helper open a new,
     * empty database and run onCreate instead of onUpgrade.
     */
    public static final String DATABASE_NAME = "spgmovil.db";

    /**
     * The type fragments carry leading and trailing spaces so they can be joined straight onto
     * column names and constraint text. For example, a column name followed by TYPE_INT and
     * "DEFAULT 0" reads as "<name> INTEGER DEFAULT 0".
     */
    private static final String TYPE_STRING = " TEXT ";

    /**
     * SQLite picks a column's affinity from the text of its declared type: DATE gets NUMERIC
     * affinity, DOUBLE gets REAL, and LONGTEXT gets TEXT because it contains TEXT.
     */
    private static final String TYPE_DATE = " DATE ";

    private static final String TYPE_DOUBLE = " DOUBLE ";
    private static final String TYPE_INT = " INTEGER ";
    private static final String TYPE_LONG_TEXT = " LONGTEXT ";
    /**
     * Used both right after a column type and as a table-level constraint followed by a
     * parenthesised column list for composite keys.
     */
    private static final String PRIMARY_KEY = " PRIMARY KEY ";
    private static final String NOT_NULL = " NOT NULL ";
    /**
     * AUTOINCREMENT is valid only right after INTEGER PRIMARY KEY. It makes SQLite never reuse an
     * id, even after the highest one is deleted, and SQLite tracks this in its sqlite_sequence
     * table.
     */
    private static final String AUTOINCREMENT = " AUTOINCREMENT ";
    private static final String COMMA_SEP = ", ";
    private static final String FOREIGN_KEY = " FOREIGN KEY ";
    /**
     * Capture rows: capture_id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid, and an
     * insert that omits it gets the next free id. The last three counters are DEFAULT 0 NOT NULL,
     * so an insert may leave them out but cannot set them to null. The three image sync flags
     * default to 0 without NOT NULL. With foreign keys on, every non-null pdv_id must match an
     * existing PDV row.
     */
    public static String SQL_CREATE_TABLE_CAPTURE = "CREATE TABLE IF NOT EXISTS " + CaptureTable.TABLE_NAME +
            "(" + CaptureTable.Columns.CAPTURE_ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + CaptureTable.Columns.USER_ID + TYPE_INT + COMMA_SEP
            + CaptureTable.Columns.PROJECT_ID + TYPE_INT + COMMA_SEP
            + CaptureTable.Columns.PDV_ID + TYPE_INT + COMMA_SEP +
            CaptureTable.Columns.DATE_CAPTURE + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.LATITUDE_CHECKIN + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.IMAGE_CHECKIN + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.DATE_CHECKIN + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.LATITUDE_CHECKOUT + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.IMAGE_CHECKOUT + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.DATE_CHECKOUT + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.IS_COMPLETED + TYPE_INT + COMMA_SEP +
            CaptureTable.Columns.SYNC_STATUS + TYPE_INT + COMMA_SEP +
            CaptureTable.Columns.SYNC_IMAGE_CHECKIN + TYPE_INT + "DEFAULT 0" + COMMA_SEP +
            CaptureTable.Columns.SYNC_IMAGE_CHECKOUT + TYPE_INT + "DEFAULT 0" + COMMA_SEP +
            CaptureTable.Columns.SYNC_IMAGE_SIGN + TYPE_INT + "DEFAULT 0" + COMMA_SEP +
            CaptureTable.Columns.IMAGE_PATH + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.SIGNATURE_PATH + TYPE_STRING + COMMA_SEP +
            CaptureTable.Columns.IDONSERVER + TYPE_INT + "DEFAULT 0 NOT NULL " + COMMA_SEP +
            CaptureTable.Columns.TOTAL_CAPTURES + TYPE_INT + "DEFAULT 0 NOT NULL " + COMMA_SEP +
            CaptureTable.Columns.TYPE_SYNC + TYPE_INT + "DEFAULT 0 NOT NULL " + COMMA_SEP +
            FOREIGN_KEY + "(" + CaptureTable.Columns.PDV_ID + ") references " +
            PDVTable.TABLE_NAME + " (" + PDVTable.Columns.ID + ")) ";

    /**
     * Products are keyed by the pair (id, metric id), so one product id can appear under several
     * metrics. The foreign key maps the metric id and project id columns, by position, onto the
     * metric table's id and project id. A product row therefore needs a matching metric for the
     * same project whenever both values are non-null.
     */
    public static String SQL_CREATE_TABLE_PRODUCTO = "CREATE TABLE IF NOT EXISTS " + ProductTable.TABLE_NAME +
            "(" + ProductTable.Columns.ID + TYPE_INT +
            COMMA_SEP + ProductTable.Columns.METRIC_ID + TYPE_INT + COMMA_SEP
            + ProductTable.Columns.PROJECT_ID + TYPE_INT + COMMA_SEP
            + ProductTable.Columns.BRAND + TYPE_STRING + COMMA_SEP +
            ProductTable.Columns.PRODUCT + TYPE_STRING + COMMA_SEP +
            ProductTable.Columns.FIELD + TYPE_STRING + COMMA_SEP +
            ProductTable.Columns.MANDATORY + TYPE_INT + COMMA_SEP +
            ProductTable.Columns.IMAGE + TYPE_STRING + COMMA_SEP +
            ProductTable.Columns.MANDATORY_IMAGE + TYPE_INT + COMMA_SEP +
            ProductTable.Columns.OPTION + TYPE_STRING + COMMA_SEP +
            ProductTable.Columns.OPTION_DSC + TYPE_STRING + COMMA_SEP +
            ProductTable.Columns.SELECTION_BOOLEAN + TYPE_STRING + COMMA_SEP +
            ProductTable.Columns.AMOUNT_PHOTOS + TYPE_INT + COMMA_SEP +
            PRIMARY_KEY + "(" + ProductTable.Columns.ID + COMMA_SEP + ProductTable.Columns.METRIC_ID + ")" + COMMA_SEP +
            FOREIGN_KEY + "(" + ProductTable.Columns.METRIC_ID + COMMA_SEP + ProductTable.Columns.PROJECT_ID + ")  references " +
            MetricTable.TABLE_NAME + " (" + MetricTable.Columns.ID + "," + MetricTable.Columns.PROJECT_ID + ")" + ")";

    /**
     * Metrics use a composite primary key of project id and id, which is the parent key the
     * product table points at. The same metric id may exist once per project.
     */
    public static String SQL_CREATE_TABLE_METRICS = "CREATE TABLE IF NOT EXISTS " + MetricTable.TABLE_NAME +
            "(" + MetricTable.Columns.ID + TYPE_INT +
            COMMA_SEP + MetricTable.Columns.PROJECT_ID + TYPE_INT + COMMA_SEP
            + MetricTable.Columns.CLIENT_ID + TYPE_INT + COMMA_SEP
            + MetricTable.Columns.DESCRIPTION + TYPE_STRING + COMMA_SEP +
            MetricTable.Columns.TYPE + TYPE_STRING + COMMA_SEP +
            MetricTable.Columns.COMPLETED + TYPE_INT + COMMA_SEP +
            PRIMARY_KEY + "(" + MetricTable.Columns.PROJECT_ID + COMMA_SEP + MetricTable.Columns.ID + "))";

    /**
     * Form rows link a capture to a product: capture id must exist in the capture table, and the
     * pair (product id, metric id) must match the product table's composite key. Each check
     * applies only when its key columns are all non-null. With foreign keys on, a capture or
     * product that still has form rows cannot be deleted.
     */
    public static String SQL_CREATE_TABLE_FORM = "CREATE TABLE IF NOT EXISTS " + FormTable.TABLE_NAME +
            "(" + FormTable.Columns.ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + FormTable.Columns.CAPTURE_ID + TYPE_INT + COMMA_SEP
            + FormTable.Columns.METRIC_ID + TYPE_INT + COMMA_SEP
            + FormTable.Columns.OPEN_SURVEY + TYPE_INT + COMMA_SEP
            + FormTable.Columns.PRODUCT_ID + TYPE_INT +
            COMMA_SEP + FormTable.Columns.QTY + TYPE_STRING + COMMA_SEP +
            FormTable.Columns.IMAGE + TYPE_STRING + COMMA_SEP +
            FormTable.Columns.SYNC_STATUS + TYPE_INT + COMMA_SEP +
            FormTable.Columns.IDONSERVER + TYPE_INT + " DEFAULT 0 NOT NULL " + COMMA_SEP +
            FOREIGN_KEY + " ( " + FormTable.Columns.CAPTURE_ID + " ) references " + CaptureTable.TABLE_NAME + "(" + CaptureTable.Columns.CAPTURE_ID + ")" + COMMA_SEP +
            FOREIGN_KEY + " ( " + FormTable.Columns.PRODUCT_ID + COMMA_SEP + FormTable.Columns.METRIC_ID + ")" + " references " +
            ProductTable.TABLE_NAME + "(" + ProductTable.Columns.ID + COMMA_SEP + ProductTable.Columns.METRIC_ID +
            ")" + ")";

    /**
     * Notes carry a capture id but declare no foreign key, so SQLite does not check it against the
     * capture table.
     */
    public static String SQL_CREATE_TABLE_NOTES = "CREATE TABLE IF NOT EXISTS " + NoteTable.TABLE_NAME +
            "(" + NoteTable.Columns.ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + NoteTable.Columns.CAPTURE_ID + TYPE_INT + COMMA_SEP
            + NoteTable.Columns.TYPE + TYPE_INT + COMMA_SEP
            + NoteTable.Columns.FILE + TYPE_STRING + COMMA_SEP
            + NoteTable.Columns.NOTE + TYPE_STRING + COMMA_SEP
            + NoteTable.Columns.IDONSERVER + TYPE_INT + COMMA_SEP
            + NoteTable.Columns.SYNC_STATUS + TYPE_INT + ")";

    /**
     * Surveys are keyed by (survey id, survey project), which is the parent key for questions and
     * user surveys. The pdv and capture id columns default to 0. Step 16 of onUpgrade adds these
     * two columns to surveys tables created before version 16.
     */
    public static String SQL_CREATE_TABLE_SURVEYS = "CREATE TABLE IF NOT EXISTS " + SurveyTable.TABLE_NAME +
            "(" + SurveyTable.Columns.SURVEY_ID + TYPE_INT +
            COMMA_SEP + SurveyTable.Columns.SURVEY_PROYECTO + TYPE_INT +
            COMMA_SEP + SurveyTable.Columns.NAME + TYPE_INT + COMMA_SEP
            + SurveyTable.Columns.DATE + TYPE_DATE + COMMA_SEP
            + SurveyTable.Columns.CHILD_NUM + TYPE_INT + COMMA_SEP
            + SurveyTable.Columns.CHILD_SURVEY_ID + TYPE_INT + COMMA_SEP
            + SurveyTable.Columns.PROJECT_ID + TYPE_INT + COMMA_SEP
            + SurveyTable.Columns.PDV_ID + TYPE_INT + "DEFAULT 0" + COMMA_SEP
            + SurveyTable.Columns.CAPTURE_ID + TYPE_INT + "DEFAULT 0" + COMMA_SEP +
            PRIMARY_KEY + "(" + SurveyTable.Columns.SURVEY_ID + "," + SurveyTable.Columns.SURVEY_PROYECTO + ")" + ")";

    /**
     * The three project columns after the id are written as literal names, so code that reads them
     * must use the same spellings. The id is the parent key for PDV rows.
     */
    public static String SQL_CREATE_TABLE_PROYECTO = "CREATE TABLE IF NOT EXISTS " + ProjectTable.TABLE_NAME +
            "(" + ProjectTable.Columns.ID + TYPE_INT + PRIMARY_KEY
            + COMMA_SEP + "proyecto_dsc" + TYPE_STRING
            + COMMA_SEP + "vigencia" + TYPE_STRING
            + COMMA_SEP + "notas" + TYPE_INT + ")";

    /**
     * Points of sale: id is NOT NULL and the table-level primary key, and a non-null project id
     * must reference an existing project row. With foreign keys on, a project that still has PDV
     * rows cannot be deleted, and neither can a PDV that captures still reference.
     */
    public static String SQL_CREATE_TABLE_PDV = "CREATE TABLE IF NOT EXISTS " + PDVTable.TABLE_NAME +
            " (" + PDVTable.Columns.ID + TYPE_INT + NOT_NULL + COMMA_SEP
            + PDVTable.Columns.NAME + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.CHANNEL + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.FORMAT + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.CITY + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.REGION + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.STATE + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.STORE_NUMBER + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.NIELSEN + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.STREET + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.COLONY + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.ZIP + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.PROJECT_ID + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.PHONE + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.CONTACT + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.HORARIO_INI + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.HORARIO_FIN + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.LATITUDE + TYPE_DOUBLE + COMMA_SEP
            + PDVTable.Columns.LONGITUDE + TYPE_DOUBLE + COMMA_SEP
            + PDVTable.Columns.SYNC_STATUS + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.ROUTE_ID + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.DONE + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.ORDER + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.OWNER + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.IMAGE + TYPE_STRING + COMMA_SEP
            + PDVTable.Columns.EXTRA + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.USER_ID + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.STREED_NUMBER + TYPE_INT + COMMA_SEP
            + PDVTable.Columns.IDONSERVER + TYPE_INT + COMMA_SEP +
            PRIMARY_KEY + " (" + PDVTable.Columns.ID + ")" + COMMA_SEP +
            FOREIGN_KEY + " (" + PDVTable.Columns.PROJECT_ID + ") REFERENCES " +
            ProjectTable.TABLE_NAME + "(" + ProjectTable.Columns.ID + ") )";

    /**
     * One row per id, with a text column for each weekday; the id is both NOT NULL and the primary
     * key.
     */
    public static String SQL_CREATE_TABLE_CALENDAR = "CREATE TABLE IF NOT EXISTS " + CalendarTable.TABLE_NAME +
            " (" + CalendarTable.Columns.ID + TYPE_INT + NOT_NULL + COMMA_SEP
            + CalendarTable.Columns.SUCURSAL + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.COLONY + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.STREED + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.MONDAY + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.TUESDAY + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.WEDNESDAY + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.THURSDAY + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.FRIDAY + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.SATURDAY + TYPE_STRING + COMMA_SEP
            + CalendarTable.Columns.SUNDAY + TYPE_STRING + COMMA_SEP +
            PRIMARY_KEY + " (" + CalendarTable.Columns.ID + ")" + ")";

    /**
     * The city, channel, format, chain and region lookups share one shape: an INTEGER PRIMARY KEY
     * id that aliases the rowid, plus a description. City also holds a state and format holds a
     * channel, and none of them declares a foreign key.
     */
    public static String SQL_CREATE_TABLE_CIUDAD = "CREATE TABLE IF NOT EXISTS " + CityTable.TABLE_NAME + " ( " + CityTable.Columns.ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + CityTable.Columns.STATE + " INTEGER " + COMMA_SEP + CityTable.Columns.DESCRIPTION + TYPE_STRING + " ) ";

    public static String SQL_CREATE_TABLE_CANAL = "CREATE TABLE IF NOT EXISTS " + ChannelTable.TABLE_NAME + " ( " + ChannelTable.Columns.ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + ChannelTable.Columns.DESCRIPTION + TYPE_STRING + " ) ";

    public static String SQL_CREATE_TABLE_FORMATO = "CREATE TABLE IF NOT EXISTS " + FormatTable.TABLE_NAME + " ( " + FormatTable.Columns.ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + FormatTable.Columns.CHANNEL + TYPE_INT + COMMA_SEP + FormatTable.Columns.DESCRIPTION + TYPE_STRING + " ) ";

    public static String SQL_CREATE_TABLE_CADENA = "CREATE TABLE IF NOT EXISTS " + ChainTable.TABLE_NAME + " ( " + ChainTable.Columns.ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + ChainTable.Columns.DESCRIPTION + TYPE_STRING + " ) ";

    public static String SQL_CREATE_TABLE_REGION = "CREATE TABLE IF NOT EXISTS " + RegionTable.TABLE_NAME + "(" + RegionTable.Columns.ID + TYPE_INT + PRIMARY_KEY +
            COMMA_SEP + RegionTable.Columns.DESCRIPTION + TYPE_STRING + ")";

    /**
     * This table is created without IF NOT EXISTS, so running the statement while a table named
     * user exists throws. createAllTables must therefore run on an empty database or right after
     * dropAllTables. Every column except the uid is TEXT, including the profile and plan ids.
     */
    public static String SQL_CREATE_TABLE_USER = "CREATE TABLE user (" +
            UserTable.Columns.UID + " INTEGER  PRIMARY KEY , " +
            UserTable.Columns.MOTHER_LAST_NAME + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.FATHER_LAST_NAME + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.STREET + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.CITY + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.ZIP + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.COLONY + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.CURP + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.BIRTHDAY + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.PLACE_BIRTHDAY + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.NAME + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.NATIONALITY + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.NSS + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.NUMBER + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.PASSWORD + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.PROFILE_ID + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.PLAN_ID + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.RFC + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.PHONE_NUMBER + TYPE_STRING +
            COMMA_SEP + UserTable.Columns.USER_NAME + TYPE_STRING
            + " )";

    /**
     * Every DROP statement uses IF EXISTS, so dropAllTables and the single-table rebuilds in
     * onUpgrade succeed even when the current database never had that table.
     */
    public static final String SQL_DELETE_ENTRIES_TABLE_PRODUCT =
            "DROP TABLE IF EXISTS " + ProductTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_FORM =
            "DROP TABLE IF EXISTS " + FormTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_NOTE =
            "DROP TABLE IF EXISTS " + NoteTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_PROJECT =
            "DROP TABLE IF EXISTS " + ProjectTable.TABLE_NAME;

    public static final String SQL_DELETE_ENTRIES_TABLE_CITY =
            "DROP TABLE IF EXISTS " + CityTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_FORMATO =
            "DROP TABLE IF EXISTS " + FormatTable.TABLE_NAME;

    public static final String SQL_DELETE_ENTRIES_TABLE_CADENA =
            "DROP TABLE IF EXISTS " + ChainTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_REGION =
            "DROP TABLE IF EXISTS " + RegionTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_CANAL =
            "DROP TABLE IF EXISTS " + ChannelTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_USER =
            "DROP TABLE IF EXISTS " + UserTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_CAPTURE =
            "DROP TABLE IF EXISTS " + CaptureTable.TABLE_NAME;

    public static final String SQL_DELETE_ENTRIES_TABLE_PDV =
            "DROP TABLE IF EXISTS " + PDVTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_USER_SURVEY =
            "DROP TABLE IF EXISTS " + UserSurveyTable.TABLE_NAME;

    public static final String SQL_DELETE_ENTRIES_TABLE_ANSWERS =
            "DROP TABLE IF EXISTS " + AnswerTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_USER_ANSWERS =
            "DROP TABLE IF EXISTS " + UserSurveyAnswer.TABLE_NAME;

    public static final String SQL_DELETE_ENTRIES_TABLE_QUESTIONS =
            "DROP TABLE IF EXISTS " + QuestionTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_SURVEY =
            "DROP TABLE IF EXISTS " + SurveyTable.TABLE_NAME;
    public static final String SQL_DELETE_ENTRIES_TABLE_METRICS =
            "DROP TABLE IF EXISTS " + MetricTable.TABLE_NAME;

    public static final String SQL_DELETE_ENTRIES_TABLE_CALENDAR =
            "DROP TABLE IF EXISTS " + CalendarTable.TABLE_NAME;


    public static final String SQL_DELETE_ENTRIES_TABLE_ALERT =
            "DROP TABLE IF EXISTS " + AlertTable.TABLE_NAME;

    public static final String SQL_DELETE_ENTRIES_TABLE_RELEASE =
            "DROP TABLE IF EXISTS " + ReleaseTable.TABLE_NAME;

    public static final String SQL_DELETE_TABLE_PROMOTER =
            "DROP TABLE IF EXISTS " + PromoterTable.TABLE_NAME;

    public static final String SQL_DELETE_TABLE_ZIP =
            "DROP TABLE IF EXISTS " + ZipTable.TABLE_NAME;

    public static final String SQL_DELETE_TABLE_IMAGES =
            "DROP TABLE IF EXISTS " + ImagesTable.TABLE_NAME;


    /**
     * Questions point at their survey through the pair (survey id, survey project), which must
     * match a surveys row when both are set. The question id is INTEGER PRIMARY KEY, so it aliases
     * the rowid.
     */
    public static String SQL_CREATE_TABLE_QUESTIONS = "CREATE TABLE IF NOT EXISTS " + QuestionTable.TABLE_NAME +
            "(" + QuestionTable.Columns.ID + TYPE_INT + PRIMARY_KEY
            + COMMA_SEP + QuestionTable.Columns.DESCRIPTION + TYPE_STRING
            + COMMA_SEP + QuestionTable.Columns.TYPE + TYPE_STRING
            + COMMA_SEP + QuestionTable.Columns.TYPE_DATA + TYPE_INT
            + COMMA_SEP + QuestionTable.Columns.SURVEY_ID + TYPE_INT
            + COMMA_SEP + QuestionTable.Columns.SURVEY_PROYECTO + TYPE_INT
            + COMMA_SEP + QuestionTable.Columns.PHOTO + TYPE_INT
            + COMMA_SEP + QuestionTable.Columns.IS_REQUIRED + TYPE_INT
            + COMMA_SEP +
            FOREIGN_KEY + "(" + QuestionTable.Columns.SURVEY_ID + "," + QuestionTable.Columns.SURVEY_PROYECTO + ")  references " +
            SurveyTable.TABLE_NAME + " (" + SurveyTable.Columns.SURVEY_ID + "," + SurveyTable.Columns.SURVEY_PROYECTO + ")" +
            ")";

    /**
     * Answers reference questions by question id only; the survey id column is stored but not
     * constrained.
     */
    public static String SQL_CREATE_TABLE_ANSWERS = "CREATE TABLE IF NOT EXISTS " + AnswerTable.TABLE_NAME +
            "(" + AnswerTable.Columns.ID + TYPE_INT + PRIMARY_KEY
            + COMMA_SEP + AnswerTable.Columns.DESCRIPTION + TYPE_STRING
            + COMMA_SEP + AnswerTable.Columns.EDITABLE + TYPE_INT
            + COMMA_SEP + AnswerTable.Columns.SURVEY_ID + TYPE_INT
            + COMMA_SEP + AnswerTable.Columns.QUESTION_ID + TYPE_INT
            + COMMA_SEP +
            FOREIGN_KEY + "(" + AnswerTable.Columns.QUESTION_ID + ")  references " + QuestionTable.TABLE_NAME + " (" +
            QuestionTable.Columns.ID + ")" +
            ")";

    /**
     * User surveys get their ids from AUTOINCREMENT, so an id is never handed out twice, even
     * after deletes. Each row must name an existing (survey id, survey project) pair when both are
     * set.
     */
    public static String SQL_CREATE_TABLE_USER_SURVEY = "CREATE TABLE IF NOT EXISTS " + UserSurveyTable.TABLE_NAME +
            "(" + UserSurveyTable.Columns.ID + TYPE_INT + PRIMARY_KEY + AUTOINCREMENT + COMMA_SEP
            + UserSurveyTable.Columns.SURVEY_ID + TYPE_INT + COMMA_SEP
            + UserSurveyTable.Columns.SURVEY_PROJECT + TYPE_INT + COMMA_SEP
            + UserSurveyTable.Columns.DESCRIPTION + TYPE_STRING + COMMA_SEP +
            FOREIGN_KEY + "(" + UserSurveyTable.Columns.SURVEY_ID + "," +
            UserSurveyTable.Columns.SURVEY_PROJECT + ")" +
            " " +
            " references " + SurveyTable.TABLE_NAME + " (" + SurveyTable.Columns.SURVEY_ID + "," + SurveyTable.Columns.SURVEY_PROYECTO + ")" +
            ")";
    /**
     * Stored answers declare no foreign key, so the question, answer and survey ids here are not
     * checked. The sync and image sync flags start at 0 when an insert omits them.
     */
    public static String SQL_CREATE_TABLE_USER_SURVEY_ANSWER = "CREATE TABLE IF NOT EXISTS " + UserSurveyAnswer.TABLE_NAME +
            "(" + UserSurveyAnswer.Columns.ID + TYPE_INT + PRIMARY_KEY + AUTOINCREMENT + COMMA_SEP
            + UserSurveyAnswer.Columns.ANSWER + TYPE_STRING + COMMA_SEP
            + UserSurveyAnswer.Columns.ANSWER_ID + TYPE_INT + COMMA_SEP
            + UserSurveyAnswer.Columns.QUESTION_ID + TYPE_INT + COMMA_SEP
            + UserSurveyAnswer.Columns.SYNC + TYPE_INT + "DEFAULT 0" + COMMA_SEP
            + UserSurveyAnswer.Columns.SURVEY_ID + TYPE_INT + COMMA_SEP
            + UserSurveyAnswer.Columns.SYNC_IMAGE + TYPE_INT + "DEFAULT 0" + COMMA_SEP
            + UserSurveyAnswer.Columns.IMAGE + TYPE_STRING + ")";

    /**
     * Once the fragments are joined, the urgent flag reads INTEGER DEFAULT 0 NOT NULL, so inserts
     * may omit it but cannot store null. The capture id is not constrained.
     */
    public static String SQL_CREATE_TABLE_ALERT = "CREATE TABLE IF NOT EXISTS " + AlertTable.TABLE_NAME +
            "(" + AlertTable.Columns.ID + TYPE_INT + PRIMARY_KEY
            + COMMA_SEP + AlertTable.Columns.CAPTURE_ID + TYPE_INT
            + COMMA_SEP + AlertTable.Columns.IS_URGENT + TYPE_INT + "DEFAULT 0" + NOT_NULL
            + COMMA_SEP + AlertTable.Columns.MESSAGE + TYPE_STRING
            + COMMA_SEP + AlertTable.Columns.SYNC + TYPE_INT
            + ")";

    /**
     * Release ids come from AUTOINCREMENT, and title and message take a default when an insert
     * omits them.
     */
    public static String SQL_CREATE_TABLE_RELEASES = "CREATE TABLE IF NOT EXISTS " + ReleaseTable.TABLE_NAME +
            "(" + ReleaseTable.Columns.ID + TYPE_INT + PRIMARY_KEY + AUTOINCREMENT
            + COMMA_SEP + ReleaseTable.Columns.PLAN_ID + TYPE_INT
            + COMMA_SEP + ReleaseTable.Columns.TITLE + TYPE_STRING + "DEFAULT 0"
            + COMMA_SEP + ReleaseTable.Columns.MESSAGE + TYPE_LONG_TEXT + "DEFAULT 0"
            + ")";

    /**
     * Zip rows get AUTOINCREMENT ids, and the sync flag starts at 0 when omitted.
     */
    public static String SQL_CREATE_TABLE_ZIPS = "CREATE TABLE IF NOT EXISTS " + ZipTable.TABLE_NAME +
            "(" + ZipTable.Columns.ID + TYPE_INT + PRIMARY_KEY + AUTOINCREMENT
            + COMMA_SEP + ZipTable.Columns.DATE + TYPE_STRING
            + COMMA_SEP + ZipTable.Columns.NAME + TYPE_STRING
            + COMMA_SEP + ZipTable.Columns.SYNC + TYPE_INT + " DEFAULT 0 "
            + ")";

    /**
     * Promoter rows store names and addresses as text next to their user, PDV and capture ids,
     * with no foreign keys. The PDV order column defaults to 0.
     */
    public static String SQL_CREATE_TABLE_PROMOTER = "CREATE TABLE IF NOT EXISTS " + PromoterTable.TABLE_NAME +
            "(" + PromoterTable.Columns.ID + TYPE_INT + PRIMARY_KEY + AUTOINCREMENT
            + COMMA_SEP + PromoterTable.Columns.USER_ID + TYPE_INT
            + COMMA_SEP + PromoterTable.Columns.PDV_ID + TYPE_INT
            + COMMA_SEP + PromoterTable.Columns.CHECKIN + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.CHECKOUT + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.USER_NAME + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.USER_PROMOTER + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.PDV_NAME + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.PDV_ADDRESS + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.CAPTURE_ID + TYPE_INT
            + COMMA_SEP + PromoterTable.Columns.START_DATE + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.END_DATE + TYPE_STRING
            + COMMA_SEP + PromoterTable.Columns.ORDER_PDV + TYPE_INT + "DEFAULT 0"
            + ")";

    /**
     * Images are keyed by an AUTOINCREMENT image id. Capture and PDV ids are plain integers
     * without constraints, and the sync flag defaults to 0.
     */
    public static String SQL_CREATE_TABLE_IMAGES = "CREATE TABLE IF NOT EXISTS " + ImagesTable.TABLE_NAME +
            "(" + ImagesTable.Columns.IMAGE_ID + TYPE_INT + PRIMARY_KEY + AUTOINCREMENT
            + COMMA_SEP + ImagesTable.Columns.CAPTURE_ID + TYPE_INT
            + COMMA_SEP + ImagesTable.Columns.IMAGE + TYPE_STRING
            + COMMA_SEP + ImagesTable.Columns.URL_FILE + TYPE_STRING
            + COMMA_SEP + ImagesTable.Columns.SYNC + TYPE_INT + "DEFAULT 0 "
            + COMMA_SEP + ImagesTable.Columns.URL_IMAGE + TYPE_STRING
            + COMMA_SEP + ImagesTable.Columns.PDV_ID + TYPE_INT
            + ")";
    /**
     * Set by the constructor and used in several places: for default shared preferences in
     * onUpgrade, for LocalBroadcastManager and toasts in the listener callbacks, and as the
     * context handed to UpdateDataConnection.
     */
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Passes a null cursor factory, so SQLite uses its default cursors. The database is not opened
     * here; onConfigure, onCreate and onUpgrade run on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }


    /**
     * Runs all 24 CREATE statements inside whatever transaction the caller holds; SQLiteOpenHelper
     * wraps onCreate and onUpgrade in one, so a failure rolls back the whole step. SQLite accepts
     * a foreign key that names a table not created yet, which is why product and form can come
     * before metrics and capture.
     */
    public void createAllTables(SQLiteDatabase db) {
        Log.d(TAG, "Creating All tables");
        db.execSQL(SQL_CREATE_TABLE_PRODUCTO);
        db.execSQL(SQL_CREATE_TABLE_FORM);
        db.execSQL(SQL_CREATE_TABLE_SURVEYS);
        db.execSQL(SQL_CREATE_TABLE_NOTES);
        db.execSQL(SQL_CREATE_TABLE_METRICS);
        db.execSQL(SQL_CREATE_TABLE_CAPTURE);
        db.execSQL(SQL_CREATE_TABLE_PROYECTO);
        db.execSQL(SQL_CREATE_TABLE_PDV);
        db.execSQL(SQL_CREATE_TABLE_CALENDAR);
        db.execSQL(SQL_CREATE_TABLE_CIUDAD);
        db.execSQL(SQL_CREATE_TABLE_CANAL);
        db.execSQL(SQL_CREATE_TABLE_FORMATO);
        db.execSQL(SQL_CREATE_TABLE_CADENA);
        db.execSQL(SQL_CREATE_TABLE_REGION);
        db.execSQL(SQL_CREATE_TABLE_USER);
        db.execSQL(SQL_CREATE_TABLE_QUESTIONS);
        db.execSQL(SQL_CREATE_TABLE_ANSWERS);
        db.execSQL(SQL_CREATE_TABLE_USER_SURVEY);
        db.execSQL(SQL_CREATE_TABLE_USER_SURVEY_ANSWER);
        db.execSQL(SQL_CREATE_TABLE_RELEASES);
        db.execSQL(SQL_CREATE_TABLE_PROMOTER);
        db.execSQL(SQL_CREATE_TABLE_IMAGES);
        db.execSQL(SQL_CREATE_TABLE_ZIPS);
        db.execSQL(SQL_CREATE_TABLE_ALERT);


    }

    /**
     * Drops the same 24 tables that createAllTables creates, children before parents. Form goes
     * before capture and product, capture before PDV, product before metrics, PDV before project,
     * answers before questions, and questions and user surveys before surveys. With foreign keys
     * enabled, dropping a parent first runs an implicit delete that fails while child rows still
     * reference it.
     */
    public void dropAllTables(SQLiteDatabase db) {
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_FORM);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_NOTE);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_CAPTURE);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_PRODUCT);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_METRICS);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_PDV);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_PROJECT);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_CITY);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_FORMATO);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_CADENA);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_REGION);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_CANAL);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_USER);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_ANSWERS);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_QUESTIONS);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_USER_SURVEY);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_SURVEY);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_USER_ANSWERS);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_CALENDAR);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_RELEASE);
        db.execSQL(SQL_DELETE_TABLE_PROMOTER);
        db.execSQL(SQL_DELETE_TABLE_ZIP);
        db.execSQL(SQL_DELETE_TABLE_IMAGES);
        db.execSQL(SQL_DELETE_ENTRIES_TABLE_ALERT);


    }

    @Override
    public void onCompleteUpdate(BroadcastReceiver... broadcastReceiver) {
        // Unregisters each receiver it is given from the app's LocalBroadcastManager, then shows
        // the success toast. With no receivers the loop is skipped and only the toast appears.
        for (BroadcastReceiver receiver : broadcastReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        Toast.makeText(context.getApplicationContext(), R.string.msg_data_updated, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Runs on every connection open, before onCreate or onUpgrade, because SQLite keeps
        // foreign key enforcement off by default and the setting lasts for one connection only.
        // Enforcing it here means migrations, inserts and deletes all check the REFERENCES clauses
        // in the CREATE strings.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no stored version, so a fresh install gets the full
        // current schema and never passes through onUpgrade.
        createAllTables(db);
    }

    @Override
    public void executeUpdate() {

    }

    @Override
    public void onErrorUpdate(String message, BroadcastReceiver... broadcastReceiver) {
        // Same receiver cleanup as onCompleteUpdate, followed by the error toast.
        for (BroadcastReceiver receiver : broadcastReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        Toast.makeText(context.getApplicationContext(), R.string.msg_error_data_updated, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks every version after oldVersion up to newVersion and applies that version's step, so an
     * install several versions behind replays the steps in ascending order; the order of the cases
     * inside the switch does not matter. Steps 15, 10 and 7 drop and recreate every table and end
     * the walk early. Example, from 12 to 16: i = 13 adds the two option columns, i = 14 adds the
     * boolean selection column and starts a refresh, and i = 15 rebuilds everything and returns,
     * so step 16 never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "borra todo la base de datos");
        // Fetched once before the loop because the reset steps write to it.
        final SharedPreferences prefes = PreferenceManager.getDefaultSharedPreferences(context);
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                // Reached only from stored version 15, since any older start hits step 15 or an
                // earlier reset first and returns. ALTER TABLE ADD COLUMN without a default leaves
                // these columns null in existing survey rows.
                case 16:
                    db.execSQL("ALTER TABLE surveys ADD COLUMN pdv_id INTEGER ");
                    db.execSQL("ALTER TABLE surveys ADD COLUMN capture_id INTEGER ");
                    break;
                // Reached only from stored versions 10 to 14, because anything older returns at
                // step 7 or step 10. Besides the rebuild, it overwrites the dateSync preference
                // with a fixed starting value.
                case 15:
                    dropAllTables(db);
                    createAllTables(db);
                    prefes.edit().putString("dateSync", "01-01-2016").apply();
                    // every table now has the current schema, later steps would add existing columns
                    return;
                // Reached only from stored versions 10 to 13. It adds the selection column to
                // products and starts a data refresh through updateData before the upgrade
                // finishes. With DATABASE_VERSION at 16, step 15 always runs right after this step
                // and rebuilds the product table from its CREATE string.
                case 14:
                    db.execSQL("ALTER TABLE " + ProductTable.TABLE_NAME + " ADD COLUMN " + ProductTable.Columns.SELECTION_BOOLEAN + TYPE_STRING);
                    updateData();
                    break;
                case 13:
                    db.execSQL("ALTER TABLE " + ProductTable.TABLE_NAME + " ADD COLUMN " + ProductTable.Columns.OPTION + TYPE_STRING);
                    db.execSQL("ALTER TABLE " + ProductTable.TABLE_NAME + " ADD COLUMN " + ProductTable.Columns.OPTION_DSC + TYPE_STRING);
                    break;
                case 12:
                    db.execSQL("ALTER TABLE " + ProductTable.TABLE_NAME + " ADD COLUMN " + ProductTable.Columns.IMAGE + TYPE_STRING);
                    break;
                case 11:
                    db.execSQL("ALTER TABLE " + CaptureTable.TABLE_NAME + " ADD COLUMN " + CaptureTable.Columns.SIGNATURE_PATH + TYPE_STRING);
                    break;
                // Reached only from stored versions 7 to 9. After the rebuild it reads the saved
                // user JSON from the usuario preference. Gson returns null for a null string, so
                // with no saved user the email step is skipped; otherwise the user name is passed
                // to UserSharedPref.saveEmail.
                case 10:
                    dropAllTables(db);
                    createAllTables(db);
                    prefes.edit().putString("dateSync", "01-01-2016").apply();
                    final String jsonUsuario = prefes.getString("usuario", null);
                    final Usuario usuario = new Gson().fromJson(jsonUsuario, Usuario.class);
                    if (usuario != null) {
                        UserSharedPref userSharedPref = new UserSharedPref(context);
                        userSharedPref.saveEmail(usuario.getUserName());
                    }
                    // every table now has the current schema, later steps would add existing columns
                    return;
                // No break: step 8 creates notes and falls through into step 9's four lookup
                // tables. It runs only from stored version 7, and when the loop then reaches i = 9
                // the same IF NOT EXISTS statements do nothing before step 10 rebuilds everything.
                case 8:
                    db.execSQL(SQL_CREATE_TABLE_NOTES);
                case 9:
                    db.execSQL(SQL_CREATE_TABLE_FORMATO);
                    db.execSQL(SQL_CREATE_TABLE_CADENA);
                    db.execSQL(SQL_CREATE_TABLE_REGION);
                    db.execSQL(SQL_CREATE_TABLE_CANAL);
                    break;
                // Reached from any stored version below 7. Unlike the later resets, it removes the
                // dateSync and lastSync preferences instead of rewinding dateSync.
                case 7:
                    dropAllTables(db);
                    createAllTables(db);
                    prefes.edit().remove("dateSync").apply();
                    prefes.edit().remove("lastSync").apply();
                    // every table now has the current schema, later steps would add existing columns
                    return;
                // Steps 3 to 6 still run for stored versions below them, each rebuilding single
                // tables, but step 7 always follows and drops everything. For example, from 4,
                // steps 5, 6 and 7 run in that order.
                case 6:
                    //excecute SQL_CREATE_TABLE_SURVEY
                    db.execSQL(SQL_DELETE_ENTRIES_TABLE_SURVEY);
                    db.execSQL(SQL_CREATE_TABLE_SURVEYS);
                    break;
                // Drops and recreates metrics and form, so both come back empty.
                case 5:
                    db.execSQL(SQL_DELETE_ENTRIES_TABLE_METRICS);
                    db.execSQL(SQL_CREATE_TABLE_METRICS);
                    db.execSQL(SQL_DELETE_ENTRIES_TABLE_FORM);
                    db.execSQL(SQL_CREATE_TABLE_FORM);
                    break;
                // Drops and recreates the PDV and product tables, so both come back empty.
                case 4:
                    db.execSQL(SQL_DELETE_ENTRIES_TABLE_PDV);
                    db.execSQL(SQL_CREATE_TABLE_PDV);
                    db.execSQL(SQL_DELETE_ENTRIES_TABLE_PRODUCT);
                    db.execSQL(SQL_CREATE_TABLE_PRODUCTO);
                    break;
                // Drops and recreates the alert table, so it comes back empty.
                case 3:
                    db.execSQL(SQL_DELETE_ENTRIES_TABLE_ALERT);
                    db.execSQL(SQL_CREATE_TABLE_ALERT);
                    break;
                // Version 2 has no step and falls here, as would any version number without a
                // case.
                default:
                    break;
            }
        }
    }

    /**
     * MyApplication.user must be set before this call, because its id is read first. Creates an
     * UpdateDataConnection with this helper as its UpdateDataListener and calls execute(), so the
     * connection holds this helper as its listener.
     */
    public void updateData() {
        String token = String.valueOf(MyApplication.user.getId() > 0 ? MyApplication.user.getId() : "");
        new UpdateDataConnection(context, this).execute();
    }
}
