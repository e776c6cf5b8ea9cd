/*
 * Gives each column of the user table an English alias that holds the same value as the
 * DatabaseContract field it is assigned from.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableUser;

/**
 * Names of the user table as SQLiteHelper builds it, taken from DatabaseContract.TableUser.
 */
public final class UserTable {

    public static final String TABLE_NAME = TableUser.NAME;

    public static final class Columns {
        /**
         * UID is the alias of the contract's ID column, and no constant here is named ID.
         */
        public static final String UID = TableUser.COLUMN_NAME_ID;
        /**
         * MOTHER_LAST_NAME is set from APELLIDO_MATERNO and FATHER_LAST_NAME from
         * APELLIDO_PATERNO, so swapping these aliases would read the wrong column.
         */
        public static final String MOTHER_LAST_NAME = TableUser.COLUMN_NAME_APELLIDO_MATERNO;
        public static final String FATHER_LAST_NAME = TableUser.COLUMN_NAME_APELLIDO_PATERNO;
        public static final String STREET = TableUser.COLUMN_NAME_CALLE;
        public static final String CITY = TableUser.COLUMN_NAME_CIUDAD;
        public static final String ZIP = TableUser.COLUMN_NAME_CODIGO_POSTAL;
        public static final String COLONY = TableUser.COLUMN_NAME_COLONIA;
        /**
         * CURP, NSS and RFC keep their contract names unchanged.
         */
        public static final String CURP = TableUser.COLUMN_NAME_CURP;
        public static final String BIRTHDAY = TableUser.COLUMN_NAME_FECHA_NACIMIENTO;
        public static final String PLACE_BIRTHDAY = TableUser.COLUMN_NAME_LUGAR_NACIMIENTO;
        /**
         * NAME comes from NOMBRE, while USER_NAME, at the end, comes from a separate USER_NAME
         * field.
         */
        public static final String NAME = TableUser.COLUMN_NAME_NOMBRE;
        public static final String NATIONALITY = TableUser.COLUMN_NAME_NACIONALIDAD;
        public static final String NSS = TableUser.COLUMN_NAME_NSS;
        public static final String NUMBER = TableUser.COLUMN_NAME_NUMERO;
        public static final String PASSWORD = TableUser.COLUMN_NAME_PASSWORD;
        public static final String PROFILE_ID = TableUser.COLUMN_NAME_PERFIL_ID;
        /**
         * PROFILE_ID and PLAN_ID map to PERFIL_ID and PLAN_ID.
         */
        public static final String PLAN_ID = TableUser.COLUMN_NAME_PLAN_ID;
        public static final String RFC = TableUser.COLUMN_NAME_RFC;
        public static final String PHONE_NUMBER = TableUser.COLUMN_NAME_TELEFONO;
        public static final String USER_NAME = TableUser.COLUMN_NAME_USER_NAME;
    }
}
