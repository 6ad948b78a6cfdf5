/*
 * Checks two file helpers on files written into a temporary folder. One is the MD5 of a file's
 * content, including a missing file. The other renames a file within its own folder without
 * replacing an existing one.
 */
package cn.alrebex.it.hdtoolkits.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the content as UTF-8 into a new file in the temporary folder and returns that file;
     * newFile fails if the name already exists.
     */
    private File write(String name, String content) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void md5IsLowerCaseHexOfTheContent() throws IOException {
        // The well-known MD5 of the three bytes "abc", in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getFileMd5(write("a.pdf", "abc")));
        // A file that was never created gives null rather than an exception.
        assertNull(FileUtils.getFileMd5(new File(folder.getRoot(), "missing.pdf")));
    }

    @Test
    public void renameKeepsFolderAndRefusesToOverwrite() throws IOException {
        File download = write("download.tmp", "new");
        write("INV001.pdf", "old");
        // INV001.pdf already exists, so the rename is refused and the source stays.
        assertFalse(FileUtils.renameFile(download, "INV001.pdf"));
        assertTrue(FileUtils.renameFile(download, "INV002.pdf"));
        assertTrue(new File(folder.getRoot(), "INV002.pdf").exists());
        // The renamed file lands beside the old one, and the old name no longer exists.
        assertFalse(download.exists());
    }
}
