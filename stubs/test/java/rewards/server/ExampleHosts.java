package rewards.server;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Stands in for the network between the app and the rewards server: every http/https URL whose
 * host ends in ".example" goes to the local RewardsServer, on the port kept in the system
 * property "rewards.server.port"; every other URL goes on through the JDK's own handler.
 */
final class ExampleHosts extends URLStreamHandler {

    static final String PORT = "rewards.server.port";
    private static final String INSTALLED = "rewards.server.routed";

    // made before the factory is set, so they carry the JDK's own handlers
    private static URL sHttp;
    private static URL sHttps;

    private final URL mBase;

    private ExampleHosts(URL base) {
        mBase = base;
    }

    /** Installs the routing once per JVM (the flag is a system property: test class loaders come and go). */
    static synchronized void install() throws IOException {
        if (System.getProperty(INSTALLED) != null) {
            return;
        }
        sHttp = new URL("http://127.0.0.1/");
        sHttps = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if ("http".equals(protocol)) {
                    return new ExampleHosts(sHttp);
                }
                return "https".equals(protocol) ? new ExampleHosts(sHttps) : null;
            }
        });
        System.setProperty(INSTALLED, "1");
    }

    private URL target(URL u) throws IOException {
        if (!u.getHost().endsWith(".example")) {
            return new URL(mBase, u.toExternalForm());
        }
        String port = System.getProperty(PORT);
        if (port == null) {
            throw new IOException("rewards server not running: " + u);
        }
        return new URL(sHttp, "http://127.0.0.1:" + port + u.getFile());
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return target(u).openConnection();
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
        return target(u).openConnection(p);
    }

    @Override
    protected int getDefaultPort() {
        return mBase.getDefaultPort();
    }
}
