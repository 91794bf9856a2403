/*
 * Exercises the router's configuration parsing and URL handling. The main config provides menus
 * and named style colours. A page URL is parsed into a config that inherits main's style content,
 * with query parameters turned into input params. openGmu signals refusal with negative codes.
 * Placeholders of the form (#key) are filled from the config store and URL-encoded.
 */
package com.wellebex.framework;

import static org.junit.Assert.assertEquals;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.OpenPages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class GmuManagerTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    @Test
    public void mainConfigResolvesStyleReferencesAndUnknownTemplateIsRefused() throws Exception {
        GmuManager manager = GmuManager.getInstance();
        GmuConfig main = manager.getMainGmuConfig();
        // The main config declares four bottom menus, which matches the four visible tab buttons
        // checked elsewhere.
        assertEquals(4, main.getMainMenus().length());
        // Style colours come back as ARGB ints, here an opaque red.
        assertEquals(0xFFE81F1F, main.getStyleColor("menu", "titleSelectedColor"));

        // a page without its own .gmu file inherits main's style.content, references resolved
        GmuConfig quote = manager.parseGmuConfig("gmu://analytics?a=1#p1");
        assertEquals(0xFFFFFFFF, quote.getStyleColor("backgroundColor"));
        // Query string pairs of the page URL become the page's input parameters.
        assertEquals("1", quote.getInputParams().getString("a"));

        Activity activity = pages.host();
        // An unknown template gives -2, and a null URL is rejected earlier with -10.
        assertEquals(-2, manager.openGmu(activity, "gmu://nosuchpage"));
        assertEquals(-10, manager.openGmu(activity, null));
    }

    @Test
    public void placeholdersAreFilledFromTheConfigStore() {
        HybridApplication.getInstance().writeConfig("user.token", "a b");
        // A known key is URL-encoded, so "a b" becomes "a+b", and a key with no stored value
        // becomes an empty string.
        String url = GmuManager.getInstance().replaceParamsForString("gmu://web?t=(#user.token)&u=(#none)");
        assertEquals("gmu://web?t=a+b&u=", url);
    }
}
