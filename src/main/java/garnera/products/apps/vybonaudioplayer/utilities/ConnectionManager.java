/*
 * Keeps one shared instance that opens the app's TCP connection to the address in Globals. It
 * stores the socket, writer and readers back into Globals for other classes, then runs a one-line
 * security handshake. Callers call connectToServer first and then exchange lines through
 * Globals.writeStream and Globals.reader; disconnectToServer closes them. The stored context is
 * kept only for callers and is not used by the connection code.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionManager {

    private int serverIndex = 0;
    /**
     * Created when the class loads, so getInstance always returns the same object.
     */
    private static ConnectionManager ourInstance = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return ourInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Returns true only when the server's first reply line starts with PASSED. A connect timeout,
     * an I/O error, or a null reply from a closed stream is caught and reported as false.
     */
    public boolean connectToServer() {

        boolean connectionEstablished = false;

        try {
            // A socket that was closed, or whose connect failed, can't connect again.
            if (Globals.serversocket == null || Globals.serversocket.isClosed() || !Globals.serversocket.isConnected())
                Globals.serversocket = new Socket();
            // Waits at most 10000 ms for the connect. After that, setSoTimeout(0) removes the read
            // timeout, so readLine calls elsewhere block until data arrives or the connection
            // closes.
            Globals.serversocket.connect(new InetSocketAddress(
                    Globals.serverIP, Globals.portNumber), 10000);
            // Linger on with zero seconds makes close reset the connection at once instead of
            // waiting to send buffered data.
            Globals.serversocket.setSoLinger(true, 0);
            Globals.serversocket.setSoTimeout(0);
            Globals.writeStream = new PrintWriter(
                    Globals.serversocket.getOutputStream());
            Globals.stream = new InputStreamReader(
                    Globals.serversocket.getInputStream());
            Globals.reader = new BufferedReader(Globals.stream);

            // The handshake line joins SECURITY_CHECK, GENUINE_USER and ANDROID with SPLITTER; it
            // is flushed so it leaves the writer's buffer before the reply is read.
            String security_key = Globals.SECURITY_CHECK + Globals.SPLITTER
                    + Globals.GENUINE_USER + Globals.SPLITTER + "ANDROID";

            Globals.writeStream.println(security_key);
            Globals.writeStream.flush();

            String line = Globals.reader.readLine();
            if (line.startsWith(Globals.PASSED)) {
                connectionEstablished = true;
                // Sets the index reported by getConnectedServerIndex back to 0 after a passed
                // handshake.
                serverIndex = 0;
            }


        } catch (Exception e) {
            return connectionEstablished;
        }
        return connectionEstablished;
    }

    /**
     * Closes the writer, then the input reader, then the socket; the nested finally blocks make
     * each later close run even if an earlier one throws. The Globals references stay set, so the
     * isClosed check in connectToServer is what leads to a new socket.
     */
    public void disconnectToServer() {
        try {
            try {
                if (Globals.writeStream != null)
                    Globals.writeStream.close();
            } finally {
                try {
                    if (Globals.stream != null)
                        Globals.stream.close();
                } finally {
                    if (Globals.serversocket != null)
                        Globals.serversocket.close();
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
    }


    public int getConnectedServerIndex() {
        return serverIndex;
    }

}
