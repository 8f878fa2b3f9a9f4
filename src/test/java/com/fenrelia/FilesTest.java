/*
 * Tests the platform's file calls, made through GameTest.call, against a fresh temporary folder
 * and a local HTTP server: writing, checking, deleting, copying, downloading and uploading. It
 * also tests StreamUtil.unZip directly. Each call returns a status string at once. Downloads and
 * uploads also report a JSON result later as a callback, which the test reads with awaitCallback.
 * The server records the last request's k2 header and body for the asserts, and stop shuts it down
 * after each test.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.file.UnZipModel;
import com.fenrelia.thds.StreamUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FilesTest extends GameTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so tests never see each
     * other's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null in tests that never call serve(), which is why stop checks it.
     */
    private HttpServer server;
    /**
     * The handler overwrites this on every request, so asserts see only the most recent request.
     */
    private String lastHeader;
    private String lastBody;

    /**
     * A server on 127.0.0.1: /file answers "payload", /upload echoes its body's length, others 404.
     */
    private String serve() throws IOException {
        // Port 0 lets the system pick a free port, and the returned URL carries the chosen one. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastHeader = exchange.getRequestHeaders().getFirst("k2");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The whole request body is read before answering, so for an upload lastBody holds
                // the full multipart body.
                KYPlatform.stream().copy(exchange.getRequestBody(), body);
                lastBody = body.toString("UTF-8");
                String path = exchange.getRequestURI().getPath();
                // "/file" answers "payload". Every other path answers "got N", where N is the
                // body's byte count; for example, a 300-byte upload gets "got 300", and "/missing"
                // gets "got 0" under status 404.
                byte[] answer = (path.equals("/file") ? "payload" : "got " + body.size()).getBytes(StandardCharsets.UTF_8);
                // The fixed length must be sent before the body is written. The status is 404 only
                // for "/missing".
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                // Closing the response body ends the exchange.
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void createDeleteAndExist() throws Exception {
        // The folder "d" does not exist yet, so success here shows that code 502 creates missing
        // parent folders.
        File file = new File(tmp.getRoot(), "d/a.txt");
        assertEquals("success", call(502, "{\"path\":\"" + file + "\",\"content\":\"hi\"}"));
        assertEquals("hi", read(file));
        assertEquals("error", call(502, "{\"content\":\"hi\"}"));
        // The expected sequence is: 505 succeeds while the file exists, the first 504 answers
        // "true" and removes it, the second 504 answers "false", and 505 then answers "error".
        assertEquals("success", call(505, file.getPath()));
        assertEquals("true", call(504, file.getPath()));
        assertEquals("false", call(504, file.getPath()));
        assertEquals("error", call(505, file.getPath()));
        assertEquals("error", call(505, ""));
    }

    @Test
    public void existsFindsAssetsInFoldersAndFolders() {
        // None of these names is in the temporary folder. Success is expected for a plain name, a
        // name with a leading slash and a folder name, and error for an absent entry.
        assertEquals("success", call(505, "sdkidConfig.txt"));
        assertEquals("success", call(505, "/ky_res/version.txt"));
        assertEquals("success", call(505, "ky_res"));
        assertEquals("error", call(505, "ky_res/none.txt"));
    }

    @Test
    public void downloadWritesFileAndSendsHeaders() throws Exception {
        String url = serve() + "/file";
        File file = new File(tmp.getRoot(), "down/x.bin");
        // The header string holds pairs split by "|", with key and value split by ",". The
        // malformed "bad" entry must not stop the download, and the server must still see k2=v2.
        assertEquals("success", call(507, "{\"url\":\"" + url + "\",\"path\":\"" + file + "\",\"header\":\"k1,v1|k2,v2|bad\"}"));
        // The call returned "success" at once; the outcome comes later as callback 507.
        JSONObject ret = new JSONObject(awaitCallback(507));
        assertEquals("payload", read(file));
        assertEquals("v2", lastHeader);
        assertEquals("200", ret.getString("downloadcode"));
        // "obj" is the written path and "filename" is its last segment.
        assertEquals(file.getPath(), ret.getString("obj"));
        assertEquals("x.bin", ret.getString("filename"));
        assertEquals(url, ret.getString("url"));
        assertEquals("success", ret.getString("msg"));
        // Without a url, the call fails at once and no callback is awaited.
        assertEquals("error", call(507, "{\"path\":\"" + file + "\"}"));
    }

    @Test
    public void downloadReportsHttpErrorsAndRefusals() throws Exception {
        String base = serve();
        File file = new File(tmp.getRoot(), "y.bin");
        // The return value is ignored here, because the HTTP failure shows up only in the
        // callback.
        call(507, "{\"url\":\"" + base + "/missing\",\"path\":\"" + file + "\"}");
        JSONObject ret = new JSONObject(awaitCallback(507));
        assertEquals("404", ret.getString("downloadcode"));
        assertTrue(ret.getString("msg").contains("HTTP 404"));
        // Nothing is expected to listen on port 1, so the connection fails. With no HTTP status,
        // downloadcode becomes "-1".
        call(507, "{\"url\":\"http://127.0.0.1:1/x\",\"path\":\"" + file + "\"}");
        assertEquals("-1", new JSONObject(awaitCallback(507)).getString("downloadcode"));
    }

    @Test
    public void uploadPostsFileAndMsg() throws Exception {
        String url = serve() + "/upload";
        File file = tmp.newFile("up.txt");
        Files.write(file.toPath(), "content-of-up".getBytes(StandardCharsets.UTF_8));
        // "msg" is sent as its own form field beside the file part, and header "k2,h" must reach
        // the server.
        assertEquals("success", call(506, "{\"url\":\"" + url + "\",\"path\":\"" + file + "\",\"msg\":\"note\",\"header\":\"k2,h\"}"));
        JSONObject ret = new JSONObject(awaitCallback(506));
        assertEquals("200", ret.getString("uploadcode"));
        assertEquals("up.txt", ret.getString("filename"));
        // Checks the exact multipart layout: the field's header line, a blank line, then the value
        // ended by CRLF.
        assertTrue(lastBody.contains("name=\"msg\"\r\n\r\nnote\r\n"));
        assertTrue(lastBody.contains("filename=\"up.txt\"") && lastBody.contains("content-of-up"));
        // "obj" carries the server's reply text, so the byte count in it confirms that the whole
        // body was sent.
        assertEquals("got " + lastBody.getBytes(StandardCharsets.UTF_8).length, ret.getString("obj"));
        assertEquals("h", lastHeader);
        // A file that does not exist still returns at once, and the failure arrives as uploadcode
        // "-1".
        call(506, "{\"url\":\"" + url + "\",\"path\":\"" + tmp.getRoot() + "/none\"}");
        assertEquals("-1", new JSONObject(awaitCallback(506)).getString("uploadcode"));
        assertEquals("error", call(506, "{\"url\":\"" + url + "\"}"));
    }

    @Test
    public void copyDiskFolderAssetFileAndAssetFolder() throws Exception {
        File src = tmp.newFolder("src");
        // The nested "sub" folder checks that a disk folder is copied recursively into a target
        // that does not exist yet.
        new File(src, "sub").mkdir();
        Files.write(new File(src, "sub/f.txt").toPath(), "f".getBytes(StandardCharsets.UTF_8));
        File target = new File(tmp.getRoot(), "copy");
        assertEquals("success", call(509, "{\"remotepath\":\"" + src + "\",\"targetpath\":\"" + target + "\"}"));
        assertEquals("f", read(new File(target, "sub/f.txt")));
        File id = new File(tmp.getRoot(), "id.txt");
        // A remotepath that is not on disk is looked up by name, and its content is written to the
        // target file.
        assertEquals("success", call(509, "{\"remotepath\":\"sdkidConfig.txt\",\"targetpath\":\"" + id + "\"}"));
        assertEquals("203", read(id));
        File res = new File(tmp.getRoot(), "res");
        // With no remotepath, the target still gets a version.txt holding "ky_res\n".
        assertEquals("success", call(509, "{\"targetpath\":\"" + res + "\"}"));
        assertEquals("ky_res\n", read(new File(res, "version.txt")));
        assertEquals("error", call(509, "{\"remotepath\":\"nowhere\",\"targetpath\":\"" + res + "\"}"));
        assertEquals("error", call(509, ""));
    }

    private ResponseModel<UnZipModel> unZip(String zip, String target) throws InterruptedException {
        // The listener may be called on another thread, so results pass through a blocking queue.
        // With capacity 2, a second answer can be added without add throwing.
        final BlockingQueue<ResponseModel<UnZipModel>> results = new ArrayBlockingQueue<ResponseModel<UnZipModel>>(2);
        KYPlatform.stream().unZip(zip, target, new StreamUtil.OnUnZipListener() {
            @Override
            public void onUnZipResult(ResponseModel<UnZipModel> responseModel) {
                results.add(responseModel);
            }
        });
        // Only the first result is returned; poll gives null if none arrives within 10 seconds.
        return results.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Each entry's content is its own name. Names ending in "/" become directory entries with no
     * data.
     */
    private File zip(String... entries) throws IOException {
        File file = tmp.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            if (!entry.endsWith("/")) {
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        out.close();
        return file;
    }

    @Test
    public void unZipExtractsAndRefusesBadInput() throws Exception {
        File target = new File(tmp.getRoot(), "out");
        // "img/" has an explicit directory entry but "b/" has none, so extraction must create
        // missing parent folders itself.
        ResponseModel<UnZipModel> ok = unZip(zip("img/", "img/a.txt", "b/c.txt").getPath(), target.getPath());
        assertTrue(ok.isSucceed());
        assertEquals("img/a.txt", read(new File(target, "img/a.txt")));
        assertEquals("b/c.txt", read(new File(target, "b/c.txt")));
        // An empty zip path or a null target gives NULL_OBJECT; a zip path that does not exist
        // gives NOT_FILE.
        assertEquals(ResponseModel.NULL_OBJECT, unZip("", target.getPath()).getCode());
        assertEquals(ResponseModel.NULL_OBJECT, unZip("a.zip", null).getCode());
        assertEquals(ResponseModel.NOT_FILE, unZip(tmp.getRoot() + "/none.zip", target.getPath()).getCode());
        // Entry "../x" would resolve outside the target, into the temporary root. The expected
        // answer is UNZIP_ERROR, and the next line checks that nothing was written there.
        assertEquals(ResponseModel.UNZIP_ERROR, unZip(zip("../x").getPath(), target.getPath()).getCode());
        assertTrue(!new File(tmp.getRoot(), "x").exists());
    }
}
