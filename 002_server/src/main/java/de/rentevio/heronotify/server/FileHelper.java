package de.rentevio.heronotify.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * writes and reads the lines of a file
 */
public class FileHelper {

    /**
     * writes each string as a line of the file
     * @param file the file
     * @param lines the lines
     */
    public void writeToFile(File file, String[] lines) {
        try {
            Files.write(file.toPath(), Arrays.asList(lines));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * returns the lines of the file
     * @param file the file
     * @return the lines, none if the file can't be read
     */
    public ArrayList<String> getFileContent(File file) {
        try {
            return new ArrayList<>(Files.readAllLines(file.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
