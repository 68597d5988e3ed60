// Stand-in for the app's account, billing and licence service (the account server of Globals,
// ConnectionManager, CheckForUpdate and UserAccountFragment). Plain JDK, TCP line protocol, fields
// joined by "<@SITLP@>". Billing always answers unpaid: nothing ever becomes paid or licensed.
package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

public final class AccountServer {
    static final String S = "<@SITLP@>", ITEM_SEP = "0x03A9", FIELD_SEP = "0x01A9"; // Globals.MEDIA_(SUB_)SPLITTER
    static final String HELLO = "SECURITY_CHECK" + S + "GENUINE_USER" + S + "ANDROID";

    /** One recorded transaction: number, item ("Wallet", "License Key", "Gift Voucher"), amount, mode, status. */
    static final class Txn { String id, item, amount, mode, status = "PENDING"; }
    /** Per-e-mail state: no top-up is ever paid. */
    static final class Account {
        final List<Txn> txns = new ArrayList<>();
        final Map<String, Boolean> vouchers = new HashMap<>(); // voucher issued here -> used
    }

    private final ServerSocket server;
    private final int latestVersion;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Map<Integer, List<String>> requests = new ConcurrentHashMap<>(); // client port -> its lines
    private int nextTxn = 1;
    private Thread acceptor;

    private AccountServer(int port, int latestVersion) throws IOException {
        this.server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        this.latestVersion = latestVersion;
    }

    public static AccountServer start(int port, int latestVersion) {
        try {
            AccountServer s = new AccountServer(port, latestVersion);
            s.acceptor = new Thread(s::acceptLoop, "account-server-" + s.getPort());
            s.acceptor.setDaemon(true);
            s.acceptor.start();
            return s;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static AccountServer start(int port) { return start(port, 91); }

    public int getPort() { return server.getLocalPort(); }

    /** The request lines received so far (after the security check) from the client on that port, oldest first. */
    public List<String> requests(int clientPort) {
        return new ArrayList<>(requests.getOrDefault(clientPort, Collections.emptyList()));
    }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        for (Socket c : clients) try { c.close(); } catch (IOException ignored) { }
        // The JDK finishes closing a socket blocked in accept() only when that thread leaves it.
        try { acceptor.join(5000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "account-client-" + c.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) { return; } // closed by stop()
        }
    }

    private void serve(Socket c) {
        try (c; BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8))) {
            String line = in.readLine();
            if (line == null) return;
            boolean ok = line.trim().equals(HELLO);
            out.println(ok ? "PASSED" : "FAILED"); out.flush();
            if (!ok) return;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty()) continue;
                requests.computeIfAbsent(c.getPort(), k -> new CopyOnWriteArrayList<>()).add(line);
                out.println(answer(line)); out.flush();
            }
        } catch (IOException ignored) {
        } finally { clients.remove(c); }
    }

    private static String f(String[] p, int i) { return i < p.length ? p[i].trim() : ""; }

    /** Answers one request line with one reply line starting with the reply name the client waits for. */
    synchronized String answer(String line) {
        String[] p = line.split(java.util.regex.Pattern.quote(S), -1);
        String cmd = p[0].trim(), email = f(p, 1);
        if (cmd.equals("CLIENT_VERSION")) return "VERSION" + S + latestVersion;
        Account a = accounts.computeIfAbsent(email, k -> new Account());
        switch (cmd) {
            case "IMMERSE_TRANSACTION": { // email, amount, item, mode
                Txn t = new Txn();
                t.id = "T" + (nextTxn++); t.amount = f(p, 2); t.item = f(p, 3); t.mode = f(p, 4);
                a.txns.add(t);
                return "IMMERSE_TRANSACTION" + S + t.id;
            }
            // Follow-ups: email, amount, transaction id, mode. No payment ever arrives: each fails.
            case "ADD_TO_IMMERSE_WALLET":
                unpaid(a, f(p, 3));
                return "ADD_TO_IMMERSE_WALLET_FAILED" + S + "NOT_PAID";
            case "IMMERSE_PURCHASE_LICENSE_KEY": // a "IMMERSE_PURCHASE_LICENSE_KEY..." reply would read as bought
                unpaid(a, f(p, 3));
                return "IMMERSE_LICENSE_KEY_FAILED" + S + "NOT_PAID";
            case "IMMERSE_GENERATE_GIFT": // the client knows no generate-failure reply; this one it shows
                unpaid(a, f(p, 3));
                return "IMMERSE_GIFT_INVALID" + S + "NOT_PAID";
            case "IMMERSE_USE_LICENSE_KEY": // email, key: this service issues no keys
                return "IMMERSE_LICENSE_KEY_NOT_EXISTS";
            case "IMMERSE_REDEEM_GIFT": { // email, voucher: only vouchers issued here (none, as none are paid)
                String v = f(p, 2);
                for (Account other : accounts.values())
                    if (other.vouchers.containsKey(v))
                        return other.vouchers.get(v) ? "IMMERSE_GIFT_USED" : "IMMERSE_GIFT_INVALID";
                return "IMMERSE_GIFT_INVALID";
            }
            case "IMMERSE_PURCHASE_HISTORY": { // email, "S"; entries by ITEM_SEP, fields by FIELD_SEP
                StringJoiner j = new StringJoiner(ITEM_SEP);
                for (Txn t : a.txns)
                    j.add(String.join(FIELD_SEP, t.id, t.item, t.amount, t.mode, t.status));
                return "IMMERSE_PURCHASE_HISTORY" + S + j;
            }
            default:
                return "FAILED" + S + "UNKNOWN_REQUEST";
        }
    }

    /** Marks the e-mail's transaction as unpaid (an unknown id is simply ignored). */
    private static void unpaid(Account a, String id) {
        for (Txn t : a.txns) if (t.id.equals(id)) t.status = "UNPAID";
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5566; // src/main/res/values/settings.xml
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 91;
        AccountServer s = start(port, version);
        System.out.println("AccountServer listening on " + s.getPort() + ", latest client version " + version);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
