/*
 * Checks each file store the program builds from its file.fileSystem setting, using local servers:
 * an S3Proxy process with in-memory jclouds storage answers the MinIO, OBS and OSS settings, and
 * an embedded Apache FtpServer answers FTP. servers() starts both once before the tests and stop()
 * ends them after. Every test builds a small Spring context through store(), takes its
 * ResourceService and runs storeReadDelete on it. That run checks what is stored through a
 * predicate: an HTTP GET on the bucket for the S3 stores, and a file lookup under the FTP home for
 * FTP.
 */
package com.quanovio.cms.service.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import com.quanovio.cms.config.resource.FtpProperties;
import com.quanovio.cms.config.resource.MinIoProperties;
import com.quanovio.cms.config.resource.ObsProperties;
import com.quanovio.cms.config.resource.OssProperties;
import com.quanovio.cms.config.resource.ResourceServiceConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Predicate;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/**
 * Each store through the ResourceService the program builds for its file.fileSystem setting: MinIO, OBS
 * and OSS against S3Proxy (started from target/s3proxy.jar), FTP against an embedded Apache FtpServer.
 */
class FileStoresTest {

    private static Process s3proxy;
    private static String s3Endpoint;
    private static FtpServer ftpServer;
    private static int ftpPort;

    /**
     * One folder for the whole class, used as the FTP user's home, so an FTP key maps to a file at
     * the same relative path inside it.
     */
    @TempDir
    static Path ftpHome;

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed again so a server can bind
     * that number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Returns the status code without reading the body; an error status comes back as a number,
     * while a refused connection throws IOException.
     */
    private static int http(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        return connection.getResponseCode();
    }

    @BeforeAll
    static void servers() throws Exception {
        // The S3 endpoint is fixed before start, because S3Proxy reads it from the properties file
        // written next.
        int s3Port = freePort();
        s3Endpoint = "http://127.0.0.1:" + s3Port;
        Path properties = Files.createTempFile("s3proxy", ".properties");
        // With authorization none the "local" keys the stores send are not checked, and the
        // transient provider keeps objects only in the process's memory.
        Files.write(properties, Arrays.asList("s3proxy.endpoint=" + s3Endpoint, "s3proxy.authorization=none",
                "jclouds.provider=transient", "jclouds.identity=local", "jclouds.credential=local"));
        // Stdout and stderr go together to target/s3proxy.log.
        s3proxy = new ProcessBuilder("java", "-jar", "target/s3proxy.jar", "--properties", properties.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/s3proxy.log")).start();
        // Creating bucket "cms" doubles as the readiness probe: while the process is still
        // starting, the connection is refused, so the loop waits 200 ms and tries again, up to 100
        // times.
        for (int i = 0; i < 100; i++) {
            try {
                if (http("PUT", s3Endpoint + "/cms") == 200) {
                    break;
                }
            } catch (java.io.IOException e) {
                Thread.sleep(200);
            }
        }

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        ftpPort = freePort();
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("cms");
        user.setPassword("cms");
        user.setHomeDirectory(ftpHome.toString());
        // Without WritePermission the user could only read, and uploads and deletes would be
        // refused.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        ftpServer = factory.createServer();
        ftpServer.start();
    }

    @AfterAll
    static void stop() {
        s3proxy.destroy();
        ftpServer.stop();
    }

    /**
     * The context holds only property binding, ResourceServiceConfig and the four property
     * classes, plus a mocked RedisConnectionFactory so no Redis server is needed; fileSystem picks
     * which store the config builds.
     */
    private ApplicationContextRunner store(String fileSystem, String... properties) {
        return new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class))
                .withUserConfiguration(ResourceServiceConfig.class, FtpProperties.class, MinIoProperties.class, ObsProperties.class,
                        OssProperties.class)
                .withBean(RedisConnectionFactory.class, () -> mock(RedisConnectionFactory.class))
                .withPropertyValues("file.fileSystem=" + fileSystem)
                .withPropertyValues(properties);
    }

    /** Stores a file, reads it back, deletes it, then deletes two together (one key with a leading "/"); exists tells whether a key is still stored. */
    private void storeReadDelete(ResourceService store, String expectedContent, Predicate<String> exists) throws Exception {
        // a stream that has less available at first than it holds
        store.uploadByInputStream("upload/cms/t/a.txt", new SequenceInputStream(new ByteArrayInputStream("hel".getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream("lo\n".getBytes(StandardCharsets.UTF_8))));
        // The file was stored under a key without a leading "/", yet it is read and deleted with
        // one; both forms must reach the same object.
        assertEquals(expectedContent, store.getFileContent("/upload/cms/t/a.txt"));
        store.deleteFile("/upload/cms/t/a.txt");
        // The predicate always takes the key without a leading "/".
        assertFalse(exists.test("upload/cms/t/a.txt"));

        for (String name : new String[]{"b.txt", "c.txt"}) {
            // Each of these files holds its own name as content.
            store.uploadByInputStream("upload/cms/t/" + name, new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)));
            assertTrue(exists.test("upload/cms/t/" + name));
        }
        // a rootPath such as "/site" gives keys that begin with "/"
        store.deleteFiles(Arrays.asList("/upload/cms/t/b.txt", "upload/cms/t/c.txt"));
        // Both keys must be gone, whichever form of key deleteFiles was given.
        assertFalse(exists.test("upload/cms/t/b.txt") || exists.test("upload/cms/t/c.txt"));
    }

    /**
     * A 200 on GET means the object is in bucket "cms"; any other status means it is not, and a
     * connection failure is rethrown unchecked because a Predicate cannot throw checked
     * exceptions.
     */
    private boolean inS3(String key) {
        try {
            return http("GET", s3Endpoint + "/cms/" + key) == 200;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void minio() {
        // The second context names bucket "none", which servers() never created, so the store's
        // refusal must reach the caller as IOException.
        store("minio", "minio.endPoint=" + s3Endpoint, "minio.accessKey=local", "minio.accessKeySecret=local", "minio.bucketName=cms")
                .run(context -> storeReadDelete(context.getBean(ResourceService.class), "hello\n", this::inS3));
        // an upload the store refuses is an error to the caller
        store("minio", "minio.endPoint=" + s3Endpoint, "minio.accessKey=local", "minio.accessKeySecret=local", "minio.bucketName=none")
                .run(context -> assertThrows(IOException.class, () -> context.getBean(ResourceService.class)
                        .uploadByInputStream("upload/cms/t/d.txt", new ByteArrayInputStream("d".getBytes(StandardCharsets.UTF_8)))));
    }

    @Test
    void obs() {
        store("OBS", "obs.endPoint=" + s3Endpoint, "obs.ak=local", "obs.sk=local", "obs.bucketName=cms")
                .run(context -> {
                    storeReadDelete(context.getBean(ResourceService.class), "hello\n", this::inS3);
                    // a stream that fails to read is an error, and nothing is stored
                    InputStream failing = new InputStream() {
                        @Override
                        public int read() throws IOException {
                            throw new IOException("read failed");
                        }
                    };
                    assertThrows(IOException.class, () -> context.getBean(ResourceService.class).uploadByInputStream("upload/cms/t/e.txt", failing));
                    // After the failed upload, no object may be left under that key.
                    assertFalse(inS3("upload/cms/t/e.txt"));
                });
    }

    @Test
    void oss() {
        store("OSS", "oss.endPoint=" + s3Endpoint, "oss.accessKeyId=local", "oss.accessKeySecret=local", "oss.bucketName=cms")
                .run(context -> storeReadDelete(context.getBean(ResourceService.class), "hello\n", this::inS3));
    }

    @Test
    void ftp() {
        // The predicate resolves the key under ftpHome, the home directory the "cms" user was
        // given.
        store("FTP", "ftp.host=127.0.0.1", "ftp.port=" + ftpPort, "ftp.user=cms", "ftp.pwd=cms", "ftp.timeout=10000")
                .run(context -> storeReadDelete(context.getBean(ResourceService.class), "hello\n",
                        key -> Files.exists(ftpHome.resolve(key))));
    }
}
