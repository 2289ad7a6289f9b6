/*
 * Loads one navigation menu by key on a new thread, parses it with Gson and posts the NavMenu on
 * the default EventBus; failures are printed and nothing is posted. A fragment shows the menu only
 * if the Key inside the JSON matches, ignoring case, the key it asked for.
 */
package com.pelvalia.mobileapilib.Repositories;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvalia.mobileapilib.models.NavMenu;

import java.io.IOException;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.EventBus;

public class MenuRepository extends BaseRepository {

    public static void getMenuAsync(final Context context, final String navMenuKey) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStreamReader reader = getItemReader(context,
                            "NavMenu/" + "Key" + "/" + navMenuKey,
                            "navmenus/" + navMenuKey + ".json");
                    Gson gson = new Gson();
                    NavMenu result = gson.fromJson(reader, NavMenu.class);
                    reader.close();
                    EventBus.getDefault().post(result);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
