/*
 * Reads the shortcut plugin JSON and its image through ShortcutItemProvider, using a
 * ContentResolver and content URIs under the provider's authority. setUp checks that the manifest
 * declares the authority, then binds a provider instance to it. read opens a URI as a stream and
 * returns all its bytes, and the tests compare these with the asset or parse them as JSON.
 */
package com.welrirel.fxc.account.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** The launcher reads the shortcut plugin file and its images through the provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutItemProviderTest {
    static final String AUTHORITY = "com.welrirel.fxc.account.shortcut";
    Application app = RuntimeEnvironment.getApplication();
    ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        // The manifest must declare this authority. The next line then binds a provider instance
        // to it, which the resolver uses.
        assertNotNull(app.getPackageManager().resolveContentProvider(AUTHORITY, 0));
        Robolectric.setupContentProvider(ShortcutItemProvider.class, AUTHORITY);
    }

    static Uri uri(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    byte[] read(Uri u) throws Exception {
        try (InputStream in = resolver.openInputStream(u)) {
            return IOUtils.toByteArray(in);
        }
    }

    @Test
    public void thePluginFileComesWithVersion4010AndImagesComeAsTheAssetHasThem() throws Exception {
        JsonObject plugin = new JsonParser().parse(new String(read(uri("ShortcutPlugin.json")), "UTF-8")).getAsJsonObject();
        assertEquals(4010, plugin.getAsJsonObject("info").get("versionCode").getAsInt());
        // The plugin's first item names its image file, and the rest of the test fetches that file
        // by this name.
        assertEquals("shortcut_account.png", plugin.getAsJsonArray("items").get(0).getAsJsonObject().get("image").getAsString());
        assertEquals("text/plain", resolver.getType(uri("ShortcutPlugin.json")));

        try (InputStream asset = app.getAssets().open("shortcut_account.png")) {
            // The provider must return the asset's bytes unchanged.
            assertArrayEquals(IOUtils.toByteArray(asset), read(uri("shortcut_account.png")));
        }
        assertEquals("image/*", resolver.getType(uri("shortcut_account.png")));
    }

    @Test
    public void thePluginFileOpensWhateverTheCaseOfItsName() throws Exception {
        // The lower-case name still opens the same file, so the provider matches this name without
        // regard to case.
        JsonObject plugin = new JsonParser().parse(new String(read(uri("shortcutplugin.json")), "UTF-8")).getAsJsonObject();
        assertEquals(4010, plugin.getAsJsonObject("info").get("versionCode").getAsInt());
    }

    @Test
    public void aFileOutsideTheCacheIsNotServed() throws Exception {
        FileUtils.writeStringToFile(new File(app.getFilesDir(), "secret.txt"), "private", "UTF-8");
        try {
            // The encoded slashes make the name a relative path that goes one level up and into
            // the app's files directory. Opening it must throw FileNotFoundException; reaching
            // fail means the file was served.
            read(uri("..%2F" + app.getFilesDir().getName() + "%2Fsecret.txt"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
