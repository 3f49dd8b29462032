package com.quanovio.plugin.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the FastDFS file client: files are kept under the local folder named by the
 * setting fileclient.folder, at the path of their key.
 */
@Component
public class FileClient {

    @Value("${fileclient.folder:filestore}")
    private String folder;

    public void uploadFileByInputStream(String path, String fileName, InputStream inputStream) throws IOException {
        Path target = Paths.get(folder, path, fileName);
        Files.createDirectories(target.getParent());
        try (InputStream in = inputStream) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public InputStream downLoadToInputStream(String fileKey) throws IOException {
        return Files.newInputStream(Paths.get(folder, fileKey));
    }
}
