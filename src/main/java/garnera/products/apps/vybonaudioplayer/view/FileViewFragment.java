/*
 * Builds a folder browser for audio. The first list holds one entry for primary external storage,
 * plus one for a removable volume when reflection on StorageManager reports one. Opening an entry
 * that is not a file replaces the shared entry list with that folder's children that pass
 * AudioFilter. Only children whose path prefixes at least one MediaStore audio row are kept. The
 * back action rebuilds the list the same way from the parent of the folder held in file. Both
 * routes share file, myList and the progress dialog, and each rebuild sets a fresh FolderAdapter
 * over myList.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.FolderAdapter;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileViewFragment extends Fragment  {

    private ImageView backpress;
    private TextView pathTextView;
    private ListView listView;
    private FolderAdapter folderAdapter;
    /**
     * The folder listed last, which onBackPressed climbs from. After onCreateView it holds
     * root_ext when a removable volume exists, otherwise root_sd.
     */
    private File file;
    /**
     * Entries behind the list. Rows are looked up by click position, so this list is cleared and
     * refilled in place before each new adapter is set.
     */
    private ArrayList<FloderLoader> myList;
    private String root_sd = null;
    /**
     * Stays null when no removable volume is reported or the reflective lookup fails.
     */
    private String root_ext = null;
    /**
     * Replaced on every showProgressDialog call and set to null once dismissed.
     */
    ProgressDialog progDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View v= inflater.inflate(R.layout.layout_files_view,null);
        listView=v.findViewById(R.id.pathlist);
        pathTextView=v.findViewById(R.id.path);
        backpress=v.findViewById(R.id.backpress);
        myList=new ArrayList<>();


        root_sd = Environment.getExternalStorageDirectory().toString();
        // Passing true asks for the first removable volume. The result is null when there is none.
        root_ext = getExternalStoragePath(getContext(), true);



            pathTextView.setText(root_sd);
            pathTextView.setVisibility(View.VISIBLE);
            backpress.setVisibility(View.INVISIBLE);


            file= new File(root_sd);
            File[] files = file.listFiles(new AudioFilter());
            if (files != null && files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }


            // Only whether the root can be listed matters here. The root itself becomes the single
            // entry, titled and album-named by its own folder name, e.g. "0" for
            // /storage/emulated/0.
            if (files!=null)
            {
                FloderLoader floderLoader = new FloderLoader();
                floderLoader.setSongTitle(file.getName());
                floderLoader.setSongFilePath(file.getAbsolutePath());
                floderLoader.setAlbumName(file.getName());
                myList.add(floderLoader);
            }


        // The removable root follows the same single-entry rule, and this also leaves file
        // pointing at it.
        if (!(root_ext==null)) {
            file = new File(root_ext);
            File[] files2 = file.listFiles(new AudioFilter());
            if (files2 != null && files2.length > 1) {
                Arrays.sort(files2, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }
            if (files2 != null) {
                FloderLoader floderLoader = new FloderLoader();
                floderLoader.setSongTitle(file.getName());
                floderLoader.setSongFilePath(file.getAbsolutePath());
                floderLoader.setAlbumName(file.getName());
                myList.add(floderLoader);
            }
        }
        folderAdapter=new FolderAdapter(getActivity(), FileViewFragment.this, R.layout.cell_files_view,R.id.txt_libAlbum,myList);
        listView.setAdapter(folderAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A path that is a regular file leaves the list unchanged. Anything else,
                // including a missing path, is treated as a folder to open.
                File songfile = new File(myList.get(position).songFilePath);
                showProgressDialog();
                if(!songfile.isFile()) {
                    file=new File(myList.get(position).songFilePath);
                    File[] files = file.listFiles(new AudioFilter());
                    // Children take the clicked entry's title as their album name.
                    String Album_name=myList.get(position).songTitle;
                    if (files != null && files.length > 1) {
                        Arrays.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                    }

                    if (files != null) {
                        // The list is cleared only when listing succeeds. When listFiles returns
                        // null the old entries remain while the label still shows the new folder.
                        myList.clear();
                        for (int i = 0; i < files.length; i++) {

                            String name = files[i].getName();
                            FloderLoader floderLoader = new FloderLoader();
                            floderLoader.setSongTitle(files[i].getName());
                            floderLoader.setAlbumName(Album_name);
                            floderLoader.setSongFilePath(files[i].getAbsolutePath());
                            // A child with no MediaStore audio row under its path is dropped, e.g.
                            // a folder holding only images counts 0.
                            int x = getAudioFileCount(files[i].getAbsolutePath());
                            if(!(x==0))
                            {
                                myList.add(floderLoader);
                            }

                        }


                    }
                    pathTextView.setText(file.toString());
                    folderAdapter=new FolderAdapter(getActivity(), FileViewFragment.this, R.layout.cell_files_view,R.id.txt_libAlbum,myList);
                    listView.setAdapter(folderAdapter);
                }
                // The dialog is shown and dismissed within this same main-thread call.
                hideProgressDialog();
                // Back becomes visible after any click, including one on a file entry.
                backpress.setVisibility(View.VISIBLE);
            }
        });

        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        // The dark theme clears the background and tints the back icon white. Otherwise the icon
        // is tinted black.
        if (Globals.darkThemeChecked) {
            v.setBackgroundColor(Color.TRANSPARENT);
            backpress.setColorFilter(Color.WHITE);
        }else {
            backpress.setColorFilter(Color.BLACK);
        }

        return v;
    }


    /**
     * Public counterpart of the click listener's navigation that also reapplies the back icon tint
     * for the current theme. position indexes myList as it stands at call time.
     */
    public void fromAdapterMethod(int position) {
        File songfile = new File(myList.get(position).songFilePath);

        showProgressDialog();
        if (Globals.darkThemeChecked) {
            backpress.setColorFilter(Color.WHITE);
        }else {
            backpress.setColorFilter(Color.BLACK);
        }
        if(!songfile.isFile()){



            file=new File(myList.get(position).songFilePath);
            File[] files = file.listFiles(new AudioFilter());
            String Album_name=myList.get(position).songTitle;
            if (files != null && files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }

            if (files != null) {
                myList.clear();
                for (int i = 0; i < files.length; i++) {

                    FloderLoader floderLoader = new FloderLoader();
                    floderLoader.setSongTitle(files[i].getName());
                    floderLoader.setAlbumName(Album_name);
                    floderLoader.setSongFilePath(files[i].getAbsolutePath());
                    int x = getAudioFileCount(files[i].getAbsolutePath());
                    if(!(x==0))
                    {
                        myList.add(floderLoader);
                    }

                }


            }
            pathTextView.setText(file.toString());
            folderAdapter=new FolderAdapter(getActivity(), FileViewFragment.this, R.layout.cell_files_view,R.id.txt_libAlbum,myList);
            listView.setAdapter(folderAdapter);


        }

        hideProgressDialog();



        backpress.setVisibility(View.VISIBLE);
    }

    /**
     * Counts MediaStore audio rows whose DATA starts with absolutePath, using LIKE with "path%",
     * so /sdcard/Music counts /sdcard/Music/a.mp3. Any failure, such as a null cursor or no
     * attached activity, is printed and gives 0, which callers treat as no audio.
     */
    private int getAudioFileCount(String absolutePath) {
        Cursor cursor = null;
        String[] projection = { MediaStore.Audio.AudioColumns.DATA };
        String selection = MediaStore.Audio.AudioColumns.DATA + " like ?";

        int fileCount = 0;
        String[] selectionArgs = { absolutePath + "%" };
        try {
            cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, null);
            fileCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=cursor) {
                cursor.close();
            }
        }
        return fileCount;
    }

    /**
     * Lists the parent of file. A parent of "/" means file is a top folder such as /storage, so a
     * toast shows and back is hidden instead. From /storage/emulated/0/Music the parent
     * /storage/emulated/0 is listed. Any exception, such as a null parent when file is "/", only
     * hides the dialog.
     */
    public void onBackPressed() {
        try {

            showProgressDialog();
            String s = file.getParent();

            if (s.equals("/")) {
                getToast("This is the Top Folder to Show");
                backpress.setVisibility(View.INVISIBLE);
                hideProgressDialog();
            }else {
                file = new File(s);
                File[] files = file.listFiles(new AudioFilter());

                if (files != null && files.length > 1) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                }
                if (files != null) {
                    myList.clear();
                    for (int i = 0; i < files.length; i++) {
                        String name = files[i].getName();
                        FloderLoader floderLoader = new FloderLoader();
                        int x = getAudioFileCount(files[i].getAbsolutePath());
                        floderLoader.setSongTitle(files[i].getName());
                        // Unlike forward navigation, each entry here uses its own name as its
                        // album name.
                        floderLoader.setAlbumName(files[i].getName());

                        // An entry for /storage/emulated points at /storage/emulated/0, so opening
                        // it lists that folder instead.
                        if (files[i].getAbsolutePath().equals("/storage/emulated")){
                            floderLoader.setSongFilePath("/storage/emulated/0");
                        }else {
                            floderLoader.setSongFilePath(files[i].getAbsolutePath());
                        }
                        if(!(x==0))
                        {
                            myList.add(floderLoader);
                        }

                    }
                }
                // The label shows the parent path even when listing returned null.
                pathTextView.setText(s);
                folderAdapter=new FolderAdapter(getActivity(), FileViewFragment.this , R.layout.cell_files_view,R.id.txt_libAlbum,myList);
                listView.setAdapter(folderAdapter);
                hideProgressDialog();
            }
        } catch (Exception e) {

            hideProgressDialog();
        }
    }

    public class AudioFilter implements FileFilter {
        /**
         * Compared against the lowercased name, so lower-case extensions are enough.
         */
        private String[] extension = {".aac", ".mp3", ".wav", ".ogg", ".midi",".3gp",".mp4",".m4a",".amr",".flac",".opus"};
        @Override
        public boolean accept(File file) {
            // Visible files and folders pass; anything else must match an audio extension
            if ((file.isDirectory() || file.isFile()) && !file.isHidden()) {
                return true;
            }
            // Only hidden entries, or ones that are neither file nor folder, reach this loop. For
            // example, ".Song.MP3" lowercases to ".song.mp3" and passes, while ".nomedia" fails.
            for (String ex : extension) {
                if (file.getName().toLowerCase().endsWith(ex)) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Walks StorageManager.getVolumeList through reflection and returns the path of the first
     * volume whose isRemovable equals is_removable. It returns null when none matches or when a
     * reflective lookup or call fails.
     */
    private static String getExternalStoragePath(Context context, boolean is_removable) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String path = null;
        try {
            Class<?> sm_class = Class.forName("android.os.storage.StorageVolume");
            if (sm != null) {
                Method method_getVolumeList = sm.getClass().getMethod("getVolumeList");
                Method method_getPath = sm_class.getMethod("getPath");
                Method method_isRemovable = sm_class.getMethod("isRemovable");
                Object result = method_getVolumeList.invoke(sm);
                // getVolumeList returns an array, read through java.lang.reflect.Array without its
                // element type being known.
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    path = (String) method_getPath.invoke(storageVolumeElement);
                    boolean removable = (Boolean) method_isRemovable.invoke(storageVolumeElement);
                    if (is_removable == removable) {
                        return path;
                    }
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows response as a long toast unless it contains the marker string, in which case nothing
     * is shown.
     */
    public void getToast(String response) {
        if (!response.contains("SUCCESS<@SITLP@>")) {
            Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call creates and shows a new dialog, replacing any reference held in progDialog.
     */
    private void showProgressDialog() {
        progDialog = ProgressDialog.show(getActivity(),
                "",
                "Loading...");
    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference so a repeat call does
     * nothing.
     */
    private void hideProgressDialog() {
        if ((progDialog != null) && progDialog.isShowing()) {
            progDialog.dismiss();
            progDialog = null;
        }

    }
    /**
     * Static helper that needs no fragment state and hides the soft keyboard for the given
     * activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A flags value of 0 adds no extra conditions to hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
