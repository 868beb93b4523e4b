/*
 * Wraps checks on the external storage state and on whether a folder exists under the storage
 * root.
 */
package ff.globalpackage.timeregister.storagemanager;

import android.os.Environment;

import java.io.File;

public class StorageManager {

	/* Checks if external storage is mounted read-only */
	public static boolean isExternalStorageReadOnly() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageAvailable() {
	    String extStorageState = Environment.getExternalStorageState();
	    // A read-only mount is a different state from MEDIA_MOUNTED, so this returns false for it.
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Returns false only when the folder is missing, createIfNotExist is true and mkdir fails.
	 * mkdir creates only the last path level, so a missing parent folder also gives false.
	 */
	public static boolean isFolderAvailable(String folderName, boolean createIfNotExist) {
		boolean result = true;
		
		File storageDirectory = new File(Environment.getExternalStorageDirectory() +"/"+ folderName);
	    if(!storageDirectory.exists() && createIfNotExist){
	    	if(storageDirectory.mkdir())
	    		result = true;
	    	else
	    		result = false;
	    }else{
	    	result = true;
	    }
	    
	    return result;
	}

}
