/*
 * Saves a list of Image objects with Java serialization to one file named "archivo" in the public
 * IMAGES directory and reads it back. saveObject overwrites that file on each call. getObject
 * returns null when the file is missing or unreadable, and sets cacheDir to the file it read.
 * Deserialization goes through a class filter, so only classes under java.lang, java.util or the
 * Image package can be rebuilt.
 */
package com.welroria.mobile.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welroria.mobile.vo.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class SaveCache implements Serializable {

    /**
     * Despite its name, this holds the cache file itself. It stays null until getObject runs.
     */
    public File cacheDir;
    private static final String TAG = SaveCache.class.getName();
    /**
     * Returns false only when opening or writing the file throws an IOException; a failure while
     * closing is printed but still returns true. The directory is made with a single mkdir, so its
     * parent must already exist.
     */
    public boolean saveObject(List<Image> imagenes, Context contex){
        boolean flag = true;
       String imagesPathdir = Environment.getExternalStoragePublicDirectory( "IMAGES").getAbsolutePath();
        //creando un directorio
        File folder = new File(imagesPathdir);

        if (!folder.exists()) {
            folder.mkdir();
        }
        Log.d(TAG, "dirFinal"+folder.getAbsolutePath());
        ObjectOutputStream oos = null;
        try{
            oos = new ObjectOutputStream(new FileOutputStream(new File(folder, "archivo")));
            oos.writeObject(imagenes);

        }catch(IOException ae){
            ae.printStackTrace();
            flag = false;
        }finally{
            try{
                if (oos != null) {
                    oos.close();
                }
            }catch(IOException ae){
                ae.printStackTrace();
            }
        }

        return flag;
    }

    public List<Image> getObject(Context contex) {
        List<Image> imagenes = null;
        String imagesPathdir = Environment.getExternalStoragePublicDirectory( "IMAGES").getAbsolutePath();
        File folder = new File(imagesPathdir);

        cacheDir = new File(folder, "archivo");
        Log.d(TAG, "cacheDir"+cacheDir.getAbsolutePath());

        File file = new File(cacheDir.getAbsolutePath());
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(file);
            // resolveClass checks every class descriptor in the stream, so a disallowed class
            // anywhere in the list aborts the read before any object of that class is built.
            // Dynamic proxies are rejected outright.
            ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isExpectedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in cache file");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unexpected proxy class in cache file");
                }
            };

            Log.d(TAG, "veremos que trae"+ois.read());
            imagenes = (List<Image>)ois.readObject();
        } catch (Exception e) {
            String eror = e.getMessage();


            Log.d(TAG, "veremos que trae ERROR"+eror);
        } finally {
            try{
            if (fis!=null) {
                fis.close();
            }
            if (ois!=null) {
                ois.close();
            }
            }catch (Exception e){}
        }

        return imagenes;
    }

    /**
     * Strips the array markers, accepts primitive arrays and unwraps object arrays before the
     * package check. For example, "[[Ljava.lang.String;" becomes "java.lang.String" and passes,
     * "[I" passes as a primitive array, and any class outside the three prefixes fails.
     */
    private static boolean isExpectedClass(String name) {
        boolean isArray = name.startsWith("[");
        while (name.startsWith("[")) {
            name = name.substring(1);
        }
        if (isArray) {
            if (name.length() == 1) {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        String imageName = Image.class.getName();
        // The prefix keeps its trailing dot, so only that package and its subpackages match, not a
        // sibling package whose name starts with the same text.
        String imagePackage = imageName.substring(0, imageName.lastIndexOf('.') + 1);
        return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith(imagePackage);
    }

}
