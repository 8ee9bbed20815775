/*
 * Checks MaterialServer over real HTTP on an ephemeral port. It posts to the sticker feed, decodes
 * the envelope the way the comment describes, and follows the first group's zip URL. The zip must
 * be flat and hold as many entries as the feed's data_number. Other tests check that an unknown
 * path answers 404 and that the app's server_config.xml URL uses DEFAULT_PORT.
 */
package materialserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MaterialServerTest {

    private MaterialServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        server = new MaterialServer();
        // Port 0 asks for any free port. start returns the port actually bound, and base is built
        // from it.
        base = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stickerFeedNamesZipsWithDataNumberImages() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(base + "feed/stickers").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body is form-encoded, with a data field the test does not inspect.
            out.write("data=abc".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        JSONObject envelope = new JSONObject(new String(read(post), StandardCharsets.UTF_8));
        assertEquals(200, envelope.getInt("status"));
        // As the app's managers decode it: drop five characters, then Base64.
        String array = new String(Base64.getDecoder().decode(envelope.getString("data").substring(5)), StandardCharsets.UTF_8);
        // The groups are the conf array of the decoded array's first object. The test needs at
        // least two.
        JSONArray groups = new JSONArray(array).getJSONObject(0).getJSONArray("conf");
        assertTrue(groups.length() >= 2);

        JSONObject material = groups.getJSONObject(0).getJSONObject("material");
        String zipUrl = material.getString("data_zip");
        // Zip URLs must start with this server's own base, so they lead back to the port just
        // bound.
        assertTrue(zipUrl, zipUrl.startsWith(base));
        HttpURLConnection get = (HttpURLConnection) new URL(zipUrl).openConnection();
        assertEquals(200, get.getResponseCode());
        byte[] zip = read(get);
        // The Content-Length header must equal the bytes actually read.
        assertEquals(zip.length, get.getContentLength());
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                // Every entry must be a plain file with no folder in its name.
                assertTrue(e.getName(), !e.isDirectory() && !e.getName().contains("/"));
                entries++;
            }
        }
        assertEquals(material.getInt("data_number"), entries);
    }

    @Test
    public void unknownPathAnswers404() throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(base + "no/such/file.png").openConnection();
        assertEquals(404, get.getResponseCode());
    }

    @Test
    public void appSettingPointsAtTheDefaultPort() throws Exception {
        // The path is relative, so the test must run with the module root as its working
        // directory.
        String xml = new String(Files.readAllBytes(new File("src/main/res/values/server_config.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"material_server_url\"[^>]*>http://127\\.0\\.0\\.1:(\\d+)/<").matcher(xml);
        assertTrue(m.find());
        assertEquals(MaterialServer.DEFAULT_PORT, Integer.parseInt(m.group(1)));
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            // readAllBytes reads the body until the end of the stream. try-with-resources closes
            // the stream afterwards.
            return in.readAllBytes();
        }
    }
}
