/*
 * Saves a Usuario as one row of the user table, copying each of its fields into the matching
 * column, including the password value as the object holds it. insert opens a writable database,
 * inserts, closes the database, and returns the new row id. The method is synchronized, so
 * concurrent inserts through the same instance run one at a time.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welroria.mobile.vo.Usuario;

public class UserDb {
    private static String TAG = "UserDb";
    private SQLiteHelper sqlHelper;
    private SQLiteDatabase db;

    public UserDb(Context context) {
        this.sqlHelper = new SQLiteHelper(context);

    }

    /**
     * insert a new user
     *
     * @param usuario
     * @return insert id
     */
    public synchronized long insert(Usuario usuario) {
        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id comes from the Usuario rather than being assigned by the table.
        values.put("id", usuario.getId());
        values.put("apellido_materno", usuario.getAmaterno());
        values.put("apellido_paterno", usuario.getApaterno());
        values.put("calle", usuario.getCalle());
        values.put("ciudad", usuario.getCiudad());
        values.put("colonia", usuario.getColonia());
        values.put("codigo_postal", usuario.getCp());
        values.put("curp", usuario.getCurp());
        values.put("fecha_nacimiento", usuario.getFechaNacimiento());
        values.put("lugar_nacimiento", usuario.getLugarDeNacimiento());
        values.put("nombre", usuario.getNombre());
        values.put("nacionalidad", usuario.getNacionalidad());
        values.put("nss", usuario.getNss());
        values.put("numero", usuario.getNumero());
        values.put("password", usuario.getPassword());
        values.put("perfil_id", usuario.getPerfilId());
        values.put("plan_id", usuario.getPlanId());
        values.put("rfc", usuario.getRfc());
        values.put("telefono", usuario.getTelefono());
        values.put("user_name", usuario.getUserName());

        // Returns -1 instead of throwing when SQLite rejects the row.
        long id = db.insert("user", null, values);
        db.close();

        return id;

    }

}
