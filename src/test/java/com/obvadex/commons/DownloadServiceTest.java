/*
 * Checks DownloadService under Robolectric. A new http apk url queues one DownloadManager request
 * with the apk MIME type. An apk already in Downloads under its encoded name opens the installer
 * instead. A missing or non-http url stops the service and starts nothing.
 */
package com.obvadex.commons;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import e.g.FileNameUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String URL = "https://example.com/apps/samplefarm.apk";

    @Before
    public void mountExternalStorage() {
        // Mounted before each test so the service finds storage ready.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private DownloadService start(String url) {
        Intent intent = new Intent().putExtra("download_url", url);
        // Creates the service and delivers one start command, with start id 1, as the system
        // would.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void enqueuesTheApkDownload() {
        DownloadService service = start(URL);

        DownloadManager manager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(URL, shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(shadowOf(manager).getRequest(0)).getMimeType());
    }

    @Test
    public void opensTheInstallerWhenTheApkIsAlreadyDownloaded() throws Exception {
        // The file is named as the service names it: the MD5 hex of the url's last segment plus
        // ".apk".
        File apk = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + FileNameUtils.encode("samplefarm.apk") + ".apk");
        // Both mkdirs and createNewFile must succeed, so a file left from another run fails here.
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());

        DownloadService service = start(URL);

        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // With the file already present, no download is queued.
        assertEquals(0, shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void stopsWithoutAnHttpUrl() {
        // Null, empty and ftp urls all count as having no http url.
        for (String url : new String[] {null, "", "ftp://example.com/a.apk"}) {
            DownloadService service = start(url);
            assertTrue(shadowOf(service).isStoppedBySelf());
            // No activity may start.
            assertFalse(shadowOf(service).getNextStartedActivity() != null);
        }
    }
}
