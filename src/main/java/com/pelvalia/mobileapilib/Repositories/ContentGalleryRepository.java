/*
 * Turns content-gallery data into NavMenu objects for MenuItemFragment, each public method running
 * on its own new thread and posting its result to the default EventBus instead of returning it.
 * getGalleryMenuAsync lists the galleries of a template with one item per gallery,
 * getPageMenuAsync lists the pages of one gallery with one item per page, and
 * getContentGalleryAsync posts the gallery itself. All read JSON through BaseRepository's cache,
 * asset and API order, and any IOException or RuntimeException is printed with nothing posted.
 */
package com.pelvalia.mobileapilib.Repositories;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvalia.mobileapilib.models.ContentGallery;
import com.pelvalia.mobileapilib.models.ContentPage;
import com.pelvalia.mobileapilib.models.NavMenu;
import com.pelvalia.mobileapilib.models.NavMenuItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ContentGalleryRepository extends BaseRepository {

    public static void getContentGalleryAsync(final Context context, final String contentGalleryKey) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Posts a ContentGallery, not a NavMenu, so only subscribers taking
                    // ContentGallery receive it.
                    EventBus.getDefault().post(getContentGallery(context, contentGalleryKey));
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void getGalleryMenuAsync(final Context context, final String contentTemplateKey) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The API path selects galleries by template, while the cache file is named
                    // after the template key.
                    InputStreamReader reader = getItemReader(context,
                            "ContentGallery/" + "Template" + "/" + contentTemplateKey,
                            "contentgalleries/" + contentTemplateKey + ".json");
                    Gson gson = new Gson();
                    ContentGallery[] galleries = gson.fromJson(reader, ContentGallery[].class);
                    reader.close();

                    NavMenu navMenu = new NavMenu();
                    // Keying the menu by the template key lets the fragment that asked for it
                    // match it in onNavMenuAvailable.
                    navMenu.Key = contentTemplateKey;
                    navMenu.Items = new ArrayList<NavMenuItem>();
                    // A JSON body of null makes galleries null; this loop then throws, and the
                    // error is dropped below with nothing posted.
                    for (ContentGallery gallery : galleries) {
                        NavMenuItem galleryMenuItem = new NavMenuItem();
                        navMenu.Items.add(galleryMenuItem);
                        galleryMenuItem.Title = gallery.Title;
                        galleryMenuItem.Description = gallery.Description;
                        galleryMenuItem.SortOrder = gallery.SortOrder;
                        galleryMenuItem.Asset = gallery.Asset;
                        // The gallery key rides in LinkURL, so the selection listener gets it
                        // together with the chosen item.
                        galleryMenuItem.LinkURL = gallery.ContentGalleryKey;
                    }
                    EventBus.getDefault().post(navMenu);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void getPageMenuAsync(final Context context, final String contentGalleryKey) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // load page cache prior to getting the NavMenu
                    ContentGallery contentGallery = getContentGallery(context, contentGalleryKey);

                    NavMenu navMenu = new NavMenu();
                    // Keyed by the gallery key so a fragment created with that key accepts the
                    // menu.
                    navMenu.Key = contentGalleryKey;
                    navMenu.Title = contentGallery.Title;
                    navMenu.Description = contentGallery.Description;
                    navMenu.SortOrder = contentGallery.SortOrder;
                    navMenu.Asset = contentGallery.Asset;

                    navMenu.Items = new ArrayList<NavMenuItem>();
                    // A gallery whose Pages is null throws here and the error is caught below, so
                    // no menu is posted.
                    for (ContentPage page : contentGallery.Pages) {
                        NavMenuItem pageMenuItem = new NavMenuItem();
                        navMenu.Items.add(pageMenuItem);
                        pageMenuItem.Title = page.Title;
                        pageMenuItem.Description = page.Description;
                        pageMenuItem.SortOrder = page.SortOrder;
                        pageMenuItem.Asset = page.Asset;
                        Gson gson = new Gson();
                        // LinkURL holds the whole page as JSON, so the selection listener receives
                        // the full page rather than a link.
                        pageMenuItem.LinkURL = gson.toJson(page);
                    }
                    EventBus.getDefault().post(navMenu);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads one gallery by key on the calling thread; Gson returns null for an empty stream or a
     * JSON null, and the callers' field reads then throw.
     */
    private static ContentGallery getContentGallery(Context context, String contentGalleryKey) throws IOException {
        InputStreamReader reader = getItemReader(context,
                "ContentGallery/" + "Key" + "/" + contentGalleryKey,
                "contentgalleries/" + contentGalleryKey + ".json");
        Gson gson = new Gson();
        ContentGallery result = gson.fromJson(reader, ContentGallery.class);
        reader.close();
        return result;
    }
}
