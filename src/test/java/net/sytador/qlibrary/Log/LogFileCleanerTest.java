/*
 * Checks under Robolectric that LogFileCleaner, run over a temporary root with a limit of 7,
 * removes a day file seven days old, a file named other than by day, and a zip beside the logs
 * folder, while a day file six days old stays.
 */
package net.sytador.qlibrary.Log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log cleaner drops day files past their expiry and archives, and keeps recent days. */
@RunWith(RobolectricTestRunner.class)
public class LogFileCleanerTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private static String day(int offset) {
        // Offsets count days back from today on the local calendar.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Locale.US keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(c.getTime()) + ".txt";
    }

    @Test
    public void deletesExpiredDaysAndArchivesKeepsRecentDays() throws Exception {
        File dir = root.newFolder("logs");
        File expired = new File(dir, day(-7));
        File recent = new File(dir, day(-6));
        File other = new File(dir, "notes.dat");
        File archive = root.newFile("logs_2019.zip");
        for (File f : new File[]{expired, recent, other}) {
            assertTrue(f.createNewFile());
        }

        // The cleaner is given the root, so both the logs folder and the archive beside it are in
        // its reach.
        LogFileCleaner.newInstance(root.getRoot().getPath(), 7).run();

        assertFalse(expired.exists());
        assertFalse(other.exists());
        assertFalse(archive.exists());
        assertTrue(recent.exists());
    }
}
