/*
 * Holds the SQLite table and column names as string constants, one nested class per table, so that
 * data-access code such as CiudadHandler builds its queries and insert statements from these names
 * rather than from literals. Each nested class gives its table name in NAME (TableFormato uses
 * TABLE_NAME instead) and its columns in further constants. Every nested class implements
 * BaseColumns, which adds the _ID and _COUNT constants, although CiudadHandler matches rows on its
 * own COLUMN_NAME_ID. There are no methods or state. The values are compile-time constants, so
 * Java copies them into the classes that use them, and a changed value no longer matches tables
 * already created with the old name.
 */
package com.welroria.mobile.sqlite;

import android.provider.BaseColumns;

/**
 * Esta clase contiene la descripcion las tablas, y sus columnas que forman la base de datos SQLite
 * Como buena práctica utilice la interfaz BaseColumns para el _id
 */
public class DatabaseContract {

    /**
     * Its survey_proyecto string also appears in TableSurvey and TableQuestions, and survey_id
     * appears in TableAnswers and TableQuestions, so a query that joins these tables must qualify
     * those columns with the table name.
     */
    public static abstract class TableUserSurvey implements BaseColumns {
        public static final String NAME = "user_survey";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_SURVEY_ID = "survey_id";
        public static final String COLUMN_NAME_SURVEY_PROYECT = "survey_proyecto";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
    }

    /**
     * The column strings here are sync and syncimage, while TableNote, TableAlert, TableCapture,
     * TablePdv and TableForm use sincronizado, so code that filters on a sync column must take the
     * name from the matching class.
     */
    public static abstract class TableUserSurveyAnswer implements BaseColumns {
        public static final String NAME = "user_survey_answer";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_ANSWER_ID = "answer_id";
        public static final String COLUMN_NAME_QUESTION_ID = "question_id";
        public static final String COLUMN_NAME_CHILD_SURVEY_ID = "child_survey_id";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_ANSWER = "answer";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_NAME_IMAGE_SYNC = "syncimage";
    }

    /**
     * child_survey_id is the same string as in TableUserSurveyAnswer, so the two tables can be
     * matched on it directly, given table-qualified names.
     */
    public static abstract class TableSurvey implements BaseColumns {
        public static final String NAME = "surveys";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_PDV_ID = "pdv_id";
        public static final String COLUMN_NAME_SURVEY_PROYECT = "survey_proyecto";
        public static final String COLUMN_NAME_DATE = "date";
        public static final String COLUMN_NAME_CAPTURE_ID = "capture_id";
        public static final String COLUMN_NAME_CHILD_NUM = "child_num";
        public static final String COLUMN_NAME_CHILD_SURVEY_ID = "child_survey_id";
        public static final String COLUMN_NAME_PROJECT_ID = "project_id";

    }

    /**
     * This class names its "description" column COLUMN_NAME_DESC, while TableUserSurvey uses
     * COLUMN_NAME_DESCRIPTION for the same string, so the constant name has to be checked per
     * class.
     */
    public static abstract class TableAnswers implements BaseColumns {
        public static final String NAME = "answers";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_SURVEY_ID = "survey_id";
        public static final String COLUMN_NAME_QUESTION_ID = "question_id";
        public static final String COLUMN_NAME_DESC = "description";
        public static final String COLUMN_NAME_EDITABLE = "editable";
    }

    /**
     * Mixes two prefixes: most columns use COLUMN_NAME_, while requiere_foto is reached through
     * COLUMN_REQUIRE_PHOTO.
     */
    public static abstract class TableQuestions implements BaseColumns {
        public static final String NAME = "questions";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_SURVEY_ID = "survey_id";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_REQUIRED = "required";
        public static final String COLUMN_NAME_DESC = "description";
        public static final String COLUMN_NAME_TYPE_DATA = "type_data";

        public static final String COLUMN_NAME_SURVEY_PROYECT = "survey_proyecto";
        public static final String COLUMN_REQUIRE_PHOTO = "requiere_foto";
    }

    /**
     * idonserver is shared with TableCapture, TablePdv and TableForm, and capturaid with
     * TableForm, TableImages and TablePromoter, so joins over these tables need table-qualified
     * column names.
     */
    public static abstract class TableNote implements BaseColumns {
        public static final String NAME = "notas";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_ID_CAPTURA = "capturaid";
        public static final String COLUMN_NAME_ID_SERVER = "idonserver";
        public static final String COLUMN_NAME_TIPO = "tipo";
        public static final String COLUMN_NAME_ARCHIVO = "archivo";
        public static final String COLUMN_NAME_COMENTARIO = "comentario";
        public static final String COLUMN_NAME_SYNC = "sincronizado";
    }

    /**
     * Unlike most tables, its id column is "metricaid" rather than "id". This is the same string
     * as TableProduct.COLUMN_NAME_ID_METRICA and TableForm.COLUMN_NAME_METRICA_ID, so a join on it
     * needs table prefixes to avoid an ambiguous column.
     */
    public static abstract class TableMetrics implements BaseColumns {
        public static final String NAME = "metrica";
        public static final String COLUMN_NAME_ID = "metricaid";
        public static final String COLUMN_NAME_ID_PROYECTO = "proyectoid";
        public static final String COLUMN_NAME_ID_CLIENTE = "clienteid";
        public static final String COLUMN_NAME_DSC = "metricadsc";
        public static final String COLUMN_NAME_TIPO = "tipo";
        public static final String COLUMN_NAME_ENCUESTA = "encuesta";

    }

    /**
     * Its capture column is "captura_id", with an underscore, while TableNote and TableForm use
     * "capturaid", so the string cannot be reused across these classes.
     */
    public static abstract class TableAlert implements BaseColumns {
        public static final String NAME = "alertas";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_ID_CAPTURA = "captura_id";
        public static final String COLUMN_NAME_MENSAJE = "mensaje";
        public static final String COLUMN_NAME_URGENT = "urgent";
        public static final String COLUMN_NAME_SYNC = "sincronizado";
    }


    /**
     * The id column is "regionid", but TablePdv stores its region under a column named "region",
     * so the two names differ when the tables are joined.
     */
    public static abstract class TableRegion implements BaseColumns {
        public static final String NAME = "region";
        public static final String COLUMN_NAME_ID = "regionid";
        public static final String COLUMN_NAME_DESC = "regiondesc";
    }

    /**
     * The table name and the COLUMN_NAME_PRODUCTO column are both "producto". The project column
     * is "proyecto_id" here but "proyectoid" in TableMetrics and TableCapture.
     */
    public static abstract class TableProduct implements BaseColumns {
        public static final String NAME = "producto";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_MARCA = "marca";
        public static final String COLUMN_NAME_PRODUCTO = "producto";
        public static final String COLUMN_NAME_MANDATORY = "mandatory";
        public static final String COLUMN_NAME_OPTION = "option";
        public static final String COLUMN_NAME_OPTION_DSC = "option_dsc";
        public static final String COLUMN_NAME_SELECTION_BOOLEAN = "selection_boolean";
        public static final String COLUMN_NAME_VALIDATION = "datovalido";
        public static final String COLUMN_NAME_ID_METRICA = "metricaid";
        public static final String COLUMN_NAME_ID_PROYECTO = "proyecto_id";
        public static final String COLUMN_NAME_IMAGE = "product_image";
        public static final String COLUMN_NAME_MANDATORY_PHOTO = "mandatory_image";
        public static final String COLUMN_NAME_FOTOS = "fotos";
    }

    /**
     * Its own id column is "capturainfoid", while other tables refer to a capture through
     * "capturaid" or "captura_id". It keeps three separate image sync columns, for the start, end
     * and signature images, alongside the row-level sincronizado.
     */
    public static abstract class TableCapture implements BaseColumns {
        public static final String NAME = "capturainfo";
        public static final String COLUMN_NAME_ID = "capturainfoid";
        public static final String COLUMN_NAME_ID_USUARIO = "usuarioid";
        public static final String COLUMN_NAME_ID_TIENDA = "proyectotiendaid";
        public static final String COLUMN_NAME_ID_PROYECTO = "proyectoid";
        public static final String COLUMN_NAME_IMG_INI = "imageninicial";
        public static final String COLUMN_NAME_IMG_FIN = "imagenfinal";
        public static final String COLUMN_NAME_POS_INI = "posicioninicial";
        public static final String COLUMN_NAME_POS_FIN = "posicionfinal";
        public static final String COLUMN_NAME_FECHA_INI = "fechainicial";
        public static final String COLUMN_NAME_FECHA_FIN = "fechafinal";
        public static final String COLUMN_NAME_FECHA = "fecha";
        public static final String COLUMN_NAME_SYNC = "sincronizado";
        public static final String COLUMN_NAME_PIC_END_SYNC = "imagen_end_sync";
        public static final String COLUMN_NAME_PIC_INIT_SYNC = "imagen_ini_sync";
        public static final String COLUMN_NAME_ID_SERVER = "idonserver";
        public static final String COLUMN_NAME_ESTATUS = "estatus";
        public static final String COLUMN_NAME_TYPE_SYNC = "type_sync";
        public static final String COLUMN_NAME_SIGNATURE_PATH = "signature_path";
        public static final String COLUMN_NAME_PICTURE_PATH = "picture_path";
        public static final String COLUMN_NAME_PIC_SING_SYNC = "imagen_sing_sync";
        public static final String COLUMN_NAME_TOTAL_CAPTURAS = "total_capturas";
    }

    /**
     * The estadoid string is the same one CiudadHandler.getCiudadesFromEstado filters on in the
     * ciudades table, and the column "ciudad" holds the city. A query that joins them must match
     * TablePdv.COLUMN_NAME_ID_ESTADO against TableCity.COLUMN_NAME_ESTADO_ID.
     */
    public static abstract class TablePdv implements BaseColumns {
        public static final String NAME = "tienda";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_ID_SERVER = "idonserver";
        public static final String COLUMN_NAME_ID_USUARIO = "usuario_id";
        public static final String COLUMN_NAME_ID_PROYECTO = "proyecto_id";
        public static final String COLUMN_NAME_ID_FORMATO = "formatoid";
        public static final String COLUMN_NAME_ID_ESTADO = "estadoid";
        public static final String COLUMN_NAME_ID_RUTA = "id_ruta";
        public static final String COLUMN_NAME_ID_CANAL = "canal";
        public static final String COLUMN_NAME_ID_REGION = "region";
        public static final String COLUMN_NAME_ID_CIUDAD = "ciudad";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_LAT = "latitude";
        public static final String COLUMN_NAME_LNG = "longitude";
        public static final String COLUMN_NAME_ORDEN = "orden";
        public static final String COLUMN_NAME_DONE = "done";
        public static final String COLUMN_NAME_SYNC = "sincronizado";
        public static final String COLUMN_NAME_EXTRA = "extra";
        public static final String COLUMN_NAME_NIELSEN = "nielson";
        public static final String COLUMN_NAME_HORA_INI = "horario_ini";
        public static final String COLUMN_NAME_HORA_FIN = "horario_fin";
        public static final String COLUMN_NAME_PIC = "pic";
        public static final String COLUMN_NAME_COLONIA = "colonia";
        public static final String COLUMN_NAME_CALLE = "calle";
        public static final String COLUMN_NAME_NUMCALLE = "numcalle";
        public static final String COLUMN_NAME_CP = "cp";
        public static final String COLUMN_NAME_NDETERMINANTE = "ndeterminante";
        public static final String COLUMN_NAME_CONTACTO = "contacto";
        public static final String COLUMN_NAME_TEL = "telefono";
        public static final String COLUMN_NAME_DUENO = "dueno";
    }

    /**
     * Declared final instead of abstract like the other classes. Its day and address constants
     * carry no COLUMN_NAME_ prefix, and calle and colonia are the same strings as the columns in
     * TablePdv.
     */
    public static final class TableCalendar implements BaseColumns {
        public static final String NAME = "calendar";
        public static final String SABADO = "sabado";
        public static final String DOMINGO = "domingo";
        public static final String LUNES = "lunes";
        public static final String MARTES = "martes";
        public static final String MIERCOLES = "miercoles";
        public static final String JUEVES = "jueves";
        public static final String VIERNES = "viernes";
        public static final String COLUMN_NAME_ID = "id";
        public static final String SUCURSAL = "sucursal";
        public static final String CALLE = "calle";
        public static final String COLONIA = "colonia";
    }

    /**
     * Its id column is the plain "id", while TablePdv and TableProduct refer to a project through
     * "proyecto_id" and TableMetrics and TableCapture through "proyectoid".
     */
    public static abstract class TableProject implements BaseColumns {
        public static final String NAME = "proyecto";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_DESC = "proyecto_dsc";
        public static final String COLUMN_NAME_NOTAS = "notas";
        public static final String COLUMN_NAME_VIGENCIA = "vigencia";

    }

    /**
     * The only class whose table name is in TABLE_NAME rather than NAME, so generic code that
     * reads NAME will not find it here.
     */
    public static abstract class TableFormato implements BaseColumns {
        public static final String TABLE_NAME = "formato";
        public static final String COLUMN_NAME_ID = "id";
        /**
         * "desc" is also an SQL keyword, so any SQL text built with it, here or in TableCanal and
         * TableCadena, has to quote it as an identifier.
         */
        public static final String COLUMN_NAME_DESCRIPTION = "desc";
        public static final String COLUMN_NAME_CANAL_ID = "canalid";
    }

    /**
     * CiudadHandler is the shown user of this table. It reads rows with SELECT * and maps the
     * three columns below by getColumnIndex, and it inserts rows with a compiled INSERT that lists
     * the columns in the order id, estado id, description.
     */
    public static abstract class TableCity implements BaseColumns {
        public static final String NAME = "ciudades";
        /**
         * Selected as "ciudadid = ?" by getCiudadById, and bound as the first INSERT parameter,
         * written as the string form of the int id.
         */
        public static final String COLUMN_NAME_ID = "ciudadid";
        /**
         * Filtered on by getCiudadesFromEstado. Each getter reads it back with getInt, and
         * insertAllCiudad binds it as a string, so an estado id of 7 is written as "7".
         */
        public static final String COLUMN_NAME_ESTADO_ID = "estadoid";
        /**
         * getCiudadByDesc matches this column with "= ?" and maps only the first row it returns,
         * so when two cities share a description, the first row returned wins.
         */
        public static final String COLUMN_NAME_DESCRIPTION = "ciudaddesc";
    }

    /**
     * Links to other tables through productoproyectoid, metricaid, encuestaid and capturaid, and
     * it has its own idonserver and sincronizado columns like TableNote and TableCapture.
     */
    public static abstract class TableForm implements BaseColumns {
        public static final String NAME = "partidacapturainfo";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_ID_SERVER = "idonserver";
        public static final String COLUMN_NAME_PRODUCTO_ID = "productoproyectoid";
        public static final String COLUMN_NAME_METRICA_ID = "metricaid";
        public static final String COLUMN_NAME_ENCUESTA_ID = "encuestaid";
        public static final String COLUMN_NAME_CANTIDAD = "cantidad";
        public static final String COLUMN_NAME_IMAGEN = "imagen";
        public static final String COLUMN_NAME_CAPTURA_ID = "capturaid";
        public static final String COLUMN_NAME_SYNC = "sincronizado";
    }

    /**
     * The id string "canalid" matches TableFormato.COLUMN_NAME_CANAL_ID, but TablePdv stores the
     * canal under "canal".
     */
    public static abstract class TableCanal implements BaseColumns {
        public static final String NAME = "canal";
        public static final String COLUMN_NAME_ID = "canalid";
        public static final String COLUMN_NAME_DESC = "desc";
    }

    /**
     * Has no COLUMN_NAME_ID, so its id column must be reached through COLUMN_NAME_CADENA_ID.
     */
    public static abstract class TableCadena implements BaseColumns {
        public static final String NAME = "cadena";
        public static final String COLUMN_NAME_CADENA_ID = "cadenaid";
        public static final String COLUMN_NAME_DESC = "desc";
    }

    /**
     * The "ciudad" column has the same string as in TablePdv, and plan_id differs from
     * TableReleases' "planid", so a join between users and releases must name each side's column
     * separately.
     */
    public static abstract class TableUser implements BaseColumns {
        public static final String NAME = "user";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_USER_NAME = "user_name";
        public static final String COLUMN_NAME_PASSWORD = "password";
        public static final String COLUMN_NAME_PERFIL_ID = "perfil_id";
        public static final String COLUMN_NAME_NOMBRE = "nombre";
        public static final String COLUMN_NAME_APELLIDO_PATERNO = "apellido_paterno";
        public static final String COLUMN_NAME_APELLIDO_MATERNO = "apellido_materno";
        public static final String COLUMN_NAME_RFC = "rfc";
        public static final String COLUMN_NAME_CURP = "curp";
        public static final String COLUMN_NAME_FECHA_NACIMIENTO = "fecha_nacimiento";
        public static final String COLUMN_NAME_NSS = "nss";
        public static final String COLUMN_NAME_NACIONALIDAD = "nacionalidad";
        public static final String COLUMN_NAME_LUGAR_NACIMIENTO = "lugar_nacimiento";
        public static final String COLUMN_NAME_CALLE = "calle";
        public static final String COLUMN_NAME_NUMERO = "numero";
        public static final String COLUMN_NAME_COLONIA = "colonia";
        public static final String COLUMN_NAME_CODIGO_POSTAL = "codigo_postal";
        public static final String COLUMN_NAME_CIUDAD = "ciudad";
        public static final String COLUMN_NAME_TELEFONO = "telefono";
        public static final String COLUMN_NAME_PLAN_ID = "plan_id";
    }

    /**
     * The id constant is COLUMN_NAME_ID_IMAGES, not COLUMN_NAME_ID. The store column "tiendaid" is
     * shared with TablePromoter.COLUMN_NAME_ID_TIENDA.
     */
    public static abstract class TableImages implements BaseColumns {
        public static final String NAME = "images";
        public static final String COLUMN_NAME_ID_IMAGES = "imagen_id";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_ID_IMAGE_NAME = "image";
        public static final String COLUMN_NAME_ID_CAPTURA ="capturaid";
        public static final String COLUMN_NAME_PDV_ID ="tiendaid";
        public static final String COLUMN_NAME_FILE = "file";
        public static final String COLUMN_NAME_PATH = "path";
    }

    /**
     * Every column except the id uses Spanish strings: titulo, comunicado and planid.
     */
    public static abstract class TableReleases implements BaseColumns {
        public static final String NAME = "releases";
        public static final String COLUMN_NAME_ID_RELEASE = "id";
        public static final String COLUMN_NAME_TITLE_RELEASE = "titulo";
        public static final String COLUMN_NAME_RELEASE = "comunicado";
        public static final String COLUMN_NAME_ID_PLAN = "planid";
    }

    /**
     * fechainicial is shared with TableCapture.COLUMN_NAME_FECHA_INI, but the end column is
     * "fechafin" here and "fechafinal" in TableCapture.
     */
    public static abstract class TablePromoter implements BaseColumns {
        public static final String NAME = "promoter";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_CAPTURA_ID = "capturaid";
        public static final String COLUMN_NAME_PDV = "tienda";
        public static final String COLUMN_NAME_ID_TIENDA = "tiendaid";
        public static final String COLUMN_NAME_ORDER = "orden";
        public static final String COLUMN_NAME_ID_USER = "usuarioid";
        public static final String COLUMN_NAME_PROMOTER = "usuario";
        public static final String COLUMN_NAME_NAME_PROMOTER = "usuarionombre";
        public static final String COLUMN_NAME_CHECK_IN = "checkin";
        public static final String COLUMN_NAME_CHECK_OUT = "checkout";
        public static final String COLUMN_NAME_DIR = "direccion";
        public static final String COLUMN_NAME_FECHA_INICIO = "fechainicial";
        public static final String COLUMN_NAME_FECHA_FIN = "fechafin";
    }

    /**
     * The only class whose name has an underscore. Its sync column is the plain "sync", as in
     * TableUserSurveyAnswer.
     */
    public static abstract class Table_Zips implements BaseColumns {
        public static final String NAME = "zips";
        public static final String COLUMN_NAME_ID_ZIP = "id";
        public static final String COLUMN_NAME_NAME_ZIP = "name";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_DATE_ZIP = "date";
    }
}
