package host;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

/**
 * The cloud recordings' blob storage: Azurite (npm package "azurite", installed by .ci/run; its
 * azurite-blob on the PATH) serving https://camstorage.blob.core.example (stubs/hosts: 127.0.0.2,
 * port 443) with the certificate of {@link AipnServer#certificate()}, account camstorage with a key
 * made per run. {@link CloudServer} hands the key out as a camera's publickey.
 * {@code recording(camera, "yyyyMMddHHmmss", seconds)} uploads a recording as the camera would,
 * in the gzcloud Storage record format, to container "camera" + characters 5-10 of its id, named
 * "yyyyMMdd-HHmmss-mmss" (end within the hour).
 */
public final class BlobStore {
    public static final String ACCOUNT = "camstorage", SUFFIX = "core.example";
    public static final String KEY = Base64.getEncoder().encodeToString(new SecureRandom().generateSeed(32));
    private static Process azurite;

    /** Starts Azurite once per JVM (stopped when the JVM ends); blobs stay until then. */
    public static synchronized void start() throws Exception {
        if (azurite != null) return;
        File cert = AipnServer.certificate();
        File dir = Files.createTempDirectory("azurite").toFile();
        ProcessBuilder pb = new ProcessBuilder("azurite-blob", "--blobHost", "127.0.0.2", "--blobPort", "443",
                "--cert", cert.getPath(), "--pwd", new String(AipnServer.PASS), "--inMemoryPersistence", "--silent", "--loose", "--skipApiVersionCheck", "--disableTelemetry")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "azurite.log"));
        pb.environment().put("AZURITE_ACCOUNTS", ACCOUNT + ":" + KEY);
        azurite = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(azurite::destroy));
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
            try (Socket s = new Socket("127.0.0.2", 443)) {
                return;
            } catch (Exception e) {
                if (!azurite.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("Azurite did not start: " + Files.readString(new File(dir, "azurite.log").toPath()));
                }
            }
        }
    }

    /** A cloud recording of the camera from start (yyyyMMddHHmmss), seconds long: the clip at 15 frames/s and its tone. */
    public static void recording(Camera camera, String start, int seconds) throws Exception {
        long from = CameraStream.millis(start);
        List<byte[]> clip = CameraStream.clip;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int frame = 0; frame < seconds * CameraStream.FPS; frame++) {
            byte[] au = clip.get(frame % clip.size());
            long time = from + frame * 1000L / CameraStream.FPS;
            record(out, 'V', CameraStream.frameType(frame, au), time, au);
            record(out, 'A', 0, time, CameraStream.tone);
        }
        CloudBlobContainer container = CloudStorageAccount.parse("DefaultEndpointsProtocol=https;AccountName=" + ACCOUNT
                + ";AccountKey=" + KEY + ";EndpointSuffix=" + SUFFIX).createCloudBlobClient()
                .getContainerReference("camera" + camera.id.substring(5, 11));
        container.createIfNotExists();
        String name = start.substring(0, 8) + "-" + start.substring(8) + "-" + CameraStream.endMmss(start, seconds);
        byte[] data = bytes.toByteArray();
        container.getBlockBlobReference(name).uploadFromByteArray(data, 0, data.length);
    }

    private static void record(DataOutputStream out, int kind, int flags, long time, byte[] data) throws Exception {
        out.writeByte(kind);
        out.writeByte(flags);
        out.writeLong(time);
        out.writeInt(data.length);
        out.write(data);
    }
}
