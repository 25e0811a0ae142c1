/*
 * Provides a user identifier and simple whole-string file storage. _get returns the native get()
 * result only when PermissionHelper.hasPermission() is true, and otherwise an empty string, while
 * create makes a fresh random UUID string. The load and save pairs keep a string either directly
 * under the external storage root or in the app's private files. Each of the four catches
 * IOException and prints it, so a failed load returns an empty or partial string. Both loaders
 * join lines with no separator, so newlines in saved data do not survive a round trip.
 */
package jp.syvoto.config;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

import jp.syvoto.AppActivity;
import jp.syvoto.permission.PermissionHelper;

public class UserIdHelper {

    public static String _get(){
        // Empty string is the result whenever the permission check fails.
        String ret = "";

        if(PermissionHelper.hasPermission()){
            ret = get();
        }

        return ret;
    }

    public static String create(){

        // randomUUID gives a version 4 UUID, which toString renders as 36 characters in hyphenated
        // hex groups.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    // SAVE: Native Implementation

    private native static String get();


    // SAVE: External File System
    public static String loadExternalFile(String keyName){

        String ret = "";
        // The file sits straight under the external storage root with keyName as its name and no
        // app subdirectory.
        File file = new File(Environment.getExternalStorageDirectory(), keyName);

        // A missing file gives the same empty result as an empty file.
        if(file.exists()){
            try {

                BufferedReader br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();

                String data;
                while((data = br.readLine()) != null){
                    // readLine strips line terminators, so stored "a\nb" comes back as "ab".
                    sb.append(data);
                }

                // ret is assigned only after the whole file is read, so an IOException partway
                // through still returns an empty string.
                ret = sb.toString();
                br.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static void saveExternalFile(String keyName, String data){

        File file = new File(Environment.getExternalStorageDirectory(), keyName);

        try{

            // FileWriter truncates an existing file, so each save replaces the previous value.
            FileWriter fw = new FileWriter(file);
            fw.write(data);
            fw.close();
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }

    // SAVE : Local File System
    public static String loadLocalFile(String fileName){

        String ret = "";

        try{
            // AppActivity.getActivity() must return a live Context here. A file that is absent
            // makes openFileInput throw FileNotFoundException, an IOException, so the method
            // returns an empty string.
            FileInputStream fileInputStream = AppActivity.getActivity().openFileInput(fileName);
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));

            String line = null;
            while((line = bufferedReader.readLine()) != null){
                // Unlike loadExternalFile, ret grows line by line, so text read before an error is
                // still returned.
                ret += line;
            }
            bufferedReader.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }

        return ret;
    }

    public static void saveLocalFile(String fileName, String data){

        try{
            FileOutputStream fileOutputstream =
                    AppActivity.getActivity()
                            .openFileOutput(fileName, Context.MODE_PRIVATE);

            // getBytes uses the platform default charset, which on Android is UTF-8 and matches
            // the decoding in loadLocalFile.
            fileOutputstream.write(data.getBytes());
            fileOutputstream.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }
}
