/*
 * Holds one user's account, identity and address data, filled either by Gson from the JSON string
 * kept under the "usuario" key in the default shared preferences, or by Android's Parcel mechanism
 * when passed between components. The @SerializedName annotations map server JSON keys to fields,
 * and fields without one are matched by their own field name. writeToParcel and the Parcel
 * constructor must handle exactly the same fields in the same order and with the same types, and
 * CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.welroria.mobile.vo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Usuario implements Parcelable {

    /**
     * The JSON key "usuarioid" fills id; a missing key leaves it at the int default 0.
     */
    @SerializedName("usuarioid")
    public int id;
    @SerializedName("perfilid")
    public int perfilId;
    @SerializedName("planId")
    public int planId;
    /**
     * Private, but Gson still fills it by reflection from the "usuario" key; other code reaches it
     * only through getUserName and setUserName.
     */
    @SerializedName("usuario")
    private String userName;
    @SerializedName("contrasena")
    public String password;

    public String nombre;
    public String apaterno;
    public String amaterno;
    public String nss;
    public String rfc;
    public String curp;
    public String calle;
    public String numero;
    public String colonia;
    public String ciudad;
    public String cp;
    public String nacionalidad;
    public String telefono;

    @SerializedName("fechanacimiento")
    public String fechaNacimiento;

    @SerializedName("lugardenacimiento")
    public String lugarDeNacimiento;

    public String puesto;
    /**
     * Keyed in JSON by its own field name "camara_beta", since it carries no annotation.
     */
    public int camara_beta;

    /**
     * Gives Gson a no-argument constructor, so deserialized instances start with every field at
     * its default before the JSON values are applied.
     */
    public Usuario() {
    }

    /**
     * Reads the JSON saved under "usuario" and parses it with Gson; when nothing has been saved
     * the default "" is parsed, for which Gson returns null, so callers must handle a null user.
     */
    public static Usuario getUser(Context context) {
        String user;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        user = sharedPreferences.getString("usuario", "");
        Gson gson = new Gson();
        return gson.fromJson(user, Usuario.class);
    }

    /**
     * Same lookup and parsing as getUser, with the same null result when no user has been saved.
     */
    public static Usuario getUserFromSharedPreferences(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String user = sharedPreferences.getString("usuario", "");
        Gson gson = new Gson();
        return gson.fromJson(user, Usuario.class);
    }

    public String getAmaterno() {
        return amaterno;
    }

    public String getApaterno() {
        return apaterno;
    }

    public String getCalle() {
        return calle;
    }

    public int getCamara_beta() {
        return camara_beta;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getColonia() {
        return colonia;
    }

    public String getCp() {
        return cp;
    }

    public String getCurp() {
        return curp;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public int getId() {
        return id;
    }

    public String getLugarDeNacimiento() {
        return lugarDeNacimiento;
    }

    public String getNacionalidad() {
        return nacionalidad;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNss() {
        return nss;
    }

    public String getNumero() {
        return numero;
    }

    public String getPassword() {
        return password;
    }

    public int getPerfilId() {
        return perfilId;
    }

    public int getPlanId() {
        return planId;
    }

    public String getPuesto() {
        return puesto;
    }

    public String getRfc() {
        return rfc;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getUserName() {
        return userName;
    }

    public void setAmaterno(String amaterno) {
        this.amaterno = amaterno;
    }

    public void setApaterno(String apaterno) {
        this.apaterno = apaterno;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setCamara_beta(int camara_beta) {
        this.camara_beta = camara_beta;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setCurp(String curp) {
        this.curp = curp;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLugarDeNacimiento(String lugarDeNacimiento) {
        this.lugarDeNacimiento = lugarDeNacimiento;
    }

    public void setNacionalidad(String nacionalidad) {
        this.nacionalidad = nacionalidad;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNss(String nss) {
        this.nss = nss;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPerfilId(int perfilId) {
        this.perfilId = perfilId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPuesto(String puesto) {
        this.puesto = puesto;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0 because the parcel carries only ints and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the read order in Usuario(Parcel): three ints, eighteen strings,
        // then camara_beta as an int. Adding a field means adding it at the same position in both.
        out.writeInt(id);
        out.writeInt(perfilId);
        out.writeInt(planId);
        out.writeString(userName);
        out.writeString(password);
        out.writeString(nombre);
        out.writeString(apaterno);
        out.writeString(amaterno);
        out.writeString(nss);
        out.writeString(rfc);
        out.writeString(curp);
        out.writeString(calle);
        out.writeString(numero);
        out.writeString(colonia);
        out.writeString(ciudad);
        out.writeString(cp);
        out.writeString(nacionalidad);
        out.writeString(telefono);
        out.writeString(fechaNacimiento);
        out.writeString(lugarDeNacimiento);
        out.writeString(puesto);
        out.writeInt(camara_beta);
    }

    /**
     * Android calls this to rebuild Usuario objects and arrays from a Parcel, delegating single
     * objects to the Parcel constructor.
     */
    public static final Parcelable.Creator<Usuario> CREATOR
            = new Parcelable.Creator<Usuario>() {
        @Override
        public Usuario createFromParcel(Parcel in) {
            return new Usuario(in);
        }

        @Override
        public Usuario[] newArray(int size) {
            return new Usuario[size];
        }
    };

    /**
     * Builds a credentials-only user; every other field stays null or 0.
     */
    public Usuario(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Must read in exactly the order writeToParcel wrote; one swapped read shifts every later
     * value into the wrong field.
     */
    public Usuario(Parcel in) {
        id = in.readInt();
        perfilId = in.readInt();
        planId = in.readInt();
        userName = in.readString();
        password = in.readString();
        nombre = in.readString();
        apaterno = in.readString();
        amaterno = in.readString();
        nss = in.readString();
        rfc = in.readString();
        curp = in.readString();
        calle = in.readString();
        numero = in.readString();
        colonia = in.readString();
        ciudad = in.readString();
        cp = in.readString();
        nacionalidad = in.readString();
        telefono = in.readString();
        fechaNacimiento = in.readString();
        lugarDeNacimiento = in.readString();
        puesto = in.readString();
        camara_beta = in.readInt();
    }
}
