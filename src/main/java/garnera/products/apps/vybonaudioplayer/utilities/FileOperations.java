/*
 * Saves Java-serialized objects as files ending in .pList inside app-private directories from
 * Context.getDir, and reads, deletes, renames and moves those files. Each method builds the
 * directory and file name from its arguments, so callers pass the bare name without the extension.
 * Write and read failures are logged instead of thrown, and the other methods report problems by
 * returning false.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileOperations {
    public void writeToFile(Context context,
                            Object object,
                            String directoryName,
                            String fileName) {
        try {
            File dir = context.getDir(directoryName, Context.MODE_PRIVATE); //Creating an internal dir;
            if (!dir.exists())
                dir.mkdir();
            File file = new File(dir, fileName + ".pList"); //Getting a file within the dir.
            FileOutputStream fileOutputStream
                    = new FileOutputStream(file);
            ObjectOutputStream outputStream
                    = new ObjectOutputStream(fileOutputStream);
            // The object and everything it refers to must be Serializable; otherwise writeObject
            // throws and the error is only logged.
            outputStream.writeObject(object);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.v("FO, write to file"
                    , e.toString());
        }
    }

    /**
     * Returns null when the file is missing or unreadable, or when it holds a class that cannot be
     * loaded; callers cast the result to the type they wrote.
     */
    public Object readFromFile(Context context, String directoryName
            , String fileName) {
        Object object = null;
        try {
            File dir = context.getDir(directoryName, Context.MODE_PRIVATE);
            File fileForRead = new File(dir, fileName + ".pList");
            FileInputStream fileInputStream
                    = new FileInputStream(fileForRead);
            ObjectInputStream inputStream
                    = new ObjectInputStream(fileInputStream);
            object = inputStream.readObject();
            inputStream.close();

        } catch (Exception e) {
            Log.v("File operations..read ", e.toString());
        }
        return object;
    }


    /**
     * Returns false when either the directory or the .pList file does not exist.
     */
    public boolean deleteFile(Context context
            , String directoryName
            , String fileName) {
        final File dir = context.getDir(directoryName, Context.MODE_PRIVATE);

        if (!dir.exists()) {
            return false;
        }

        final File file = new File(dir, fileName + ".pList");

        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    public boolean renamePlaylist(Context context,
                                  String path,
                                  String fileName,
                                  String newName) {
        final File dir = context.getDir(path, Context.MODE_PRIVATE);

        if (!dir.exists()) {
            return false;
        }

        final File file = new File(dir, fileName + ".pList");

        if (file.exists()) {
            // Only the base name changes; the file stays in the same directory and keeps the
            // .pList extension.
            return file.renameTo(new File(dir, newName + ".pList"));
        }
        return false;
    }

    public boolean movePlaylist(Context context, String oldpath
            , String newpath, String oldName, String newName) {
        try {

            File dir = context.getDir(oldpath, Context.MODE_PRIVATE);

            if (!dir.exists()) {
                return false;
            }

            final File file = new File(dir, oldName + ".pList");

            if (file.exists()) {
                // newpath is used as a plain filesystem path, not passed through getDir like
                // oldpath. For example, oldpath "lists" resolves to the app_lists directory in app
                // data, while newpath must already be a full directory path. renameTo fails across
                // filesystems, and the method then returns false.
                return file.renameTo(new File(newpath, newName + ".pList"));
            }
        } catch (Exception e) {
            Log.v("file operations Move", e.toString());
        }
        return false;
    }
}
