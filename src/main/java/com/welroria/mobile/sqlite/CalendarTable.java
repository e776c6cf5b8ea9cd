/*
 * Each constant aliases a DatabaseContract.TableCalendar value; the weekday constants map one to
 * one onto the contract's Spanish day names.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableCalendar;

/**
 * Names of the calendar table as SQLiteHelper builds it, taken from DatabaseContract.TableCalendar.
 */
public final class CalendarTable {

    public static final String TABLE_NAME = TableCalendar.NAME;

    public static final class Columns {
        public static final String ID = TableCalendar.COLUMN_NAME_ID;
        /**
         * SUCURSAL keeps the contract's name, while COLONY and STREED map to COLONIA and CALLE.
         */
        public static final String SUCURSAL = TableCalendar.SUCURSAL;
        public static final String COLONY = TableCalendar.COLONIA;
        public static final String STREED = TableCalendar.CALLE;
        /**
         * One column per weekday, from MONDAY (LUNES) to SUNDAY (DOMINGO), matching the seven days
         * PagerCalendario shows with Monday first.
         */
        public static final String MONDAY = TableCalendar.LUNES;
        public static final String TUESDAY = TableCalendar.MARTES;
        public static final String WEDNESDAY = TableCalendar.MIERCOLES;
        public static final String THURSDAY = TableCalendar.JUEVES;
        public static final String FRIDAY = TableCalendar.VIERNES;
        public static final String SATURDAY = TableCalendar.SABADO;
        public static final String SUNDAY = TableCalendar.DOMINGO;
    }
}
