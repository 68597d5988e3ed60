/*
 * Asks the server for the newest client version over the shared socket streams in Globals. If that
 * number is above this build's version code, it shows a dialog that offers to open the app's store
 * page. The connection must already be open, as ConnectionManager.connectToServer leaves it,
 * before the task runs, because doInBackground writes to and reads from those fields directly.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import garnera.products.apps.vybonaudioplayer.BuildConfig;

import java.util.Arrays;
import java.util.List;

public class CheckForUpdate extends AsyncTask<String, String, Boolean> {

    private Context context;

    public CheckForUpdate(Context context) {

        this.context = context;

    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            Globals.writeStream.println(Globals.GET_CLIENT_VERSION);
            Globals.writeStream.flush();
            String incomingData;

            // Reply lines that do not start with VERSION are thrown away. If the stream ends
            // first, readLine returns null, and the NullPointerException that follows is caught
            // and gives false.
            while (!(incomingData = Globals.reader.readLine()).startsWith(
                    "VERSION"))
                ;

            // For a reply VERSION<@SITLP@>42 the split gives [VERSION, 42], so 42 is compared with
            // VERSION_CODE.
            String[] incomingArray = incomingData
                    .split(Globals.SPLITTER);
            List<String> list = Arrays.asList(incomingArray);

            // without a version field the empty text fails to parse and no update is reported
            String versionText = "";
            if (list.size() > 1) {
                versionText = list.get(1);
            }
            // Text that is not a number throws NumberFormatException here, and the catch turns
            // that into false.
            int clientVersion = Integer.valueOf(versionText);

            // the server version is compared against this app's version code
            if (clientVersion > BuildConfig.VERSION_CODE) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        // The value is never null here, because doInBackground returns only true or false.
        if (aBoolean) {
            final AlertDialog.Builder alertUpdate = new AlertDialog.Builder(context);

            alertUpdate.setTitle("Update available!");
            alertUpdate.setMessage("Latest version of VybOn is available. Update is STRONGLY RECOMMENDED to get the latest features..");
            alertUpdate.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Both this intent and the dialog above use the constructor's context, which
                    // for an AlertDialog needs to be an Activity.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=garnera.products.apps.VybOn"));
                    context.startActivity(i);
                }
            });
            alertUpdate.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertUpdate.create().show();
        }
    }
}
