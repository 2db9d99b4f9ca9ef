/*
 * Checks that LogFileWriter writes a message into a file under AppStorageUtil's storage directory.
 */
package com.evvizo.tiku.until;

import com.evvizo.tiku.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogFileWriterTest {

    @Test
    public void logGoesIntoAFileInsideTheStorageDir() throws Exception {
        new LogFileWriter().writeLog("同步完成");
        File[] files = AppStorageUtil.getStorageDir(Constant.Global_Context).listFiles();
        // Expects exactly one file, so the directory must be empty before the write; the message
        // is then found in it as UTF-8 text.
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("同步完成"));
    }
}
