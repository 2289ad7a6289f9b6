/*
 * Runs MobileAPI and its repositories under Robolectric against the server that TestSupport
 * starts. Results arrive two ways: objects posted on the default EventBus, and intents sent
 * through LocalBroadcastManager with the notification action. Results collects both, and its next
 * methods block until something new arrives, so each test starts a call and then reads the newest
 * result. setUp registers Results only after replies left over from earlier tests are flushed.
 * tearDown unregisters it and clears the stored token, so every test starts signed out. Random
 * UUIDs keep accounts and tokens unique, so the tests can run again against a server that keeps
 * earlier data.
 */
package com.pelvalia.mobileapilib;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvalia.mobileapilib.Repositories.ContentGalleryRepository;
import com.pelvalia.mobileapilib.Repositories.MenuRepository;
import com.pelvalia.mobileapilib.models.EmailLoginResult;
import com.pelvalia.mobileapilib.models.EmailSignupResult;
import com.pelvalia.mobileapilib.models.NavMenu;
import com.pelvalia.mobileapilib.models.RegistrationResult;
import com.pelvalia.mobileapilib.models.TokenExchangeResult;
import com.pelvalia.mobileapilib.models.User;
import com.pelvalia.testutil.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MobileAPITest {
    /**
     * Status values that MobileAPI reports, compared against the Status of result objects and
     * against the result extra of broadcasts.
     */
    private static final String SUCCESS = "com.pelvalia.commlib.SUCCESS";
    private static final String FAILURE = "com.pelvalia.commlib.FAILURE";

    /** Collects what MobileAPI posts on the EventBus and broadcasts locally. */
    public static class Results extends BroadcastReceiver {
        /**
         * Filled from EventBus deliveries. add is synchronized, so next can read the list from the
         * test thread.
         */
        final List<Object> events = new ArrayList<Object>();
        final List<Intent> broadcasts = new ArrayList<Intent>();

        @Subscribe public void on(EmailSignupResult r) { add(r); }
        @Subscribe public void on(EmailLoginResult r) { add(r); }
        @Subscribe public void on(TokenExchangeResult r) { add(r); }
        @Subscribe public void on(NavMenu r) { add(r); }
        // EmailSignupResult extends RegistrationResult and reaches this one too
        @Subscribe public void on(RegistrationResult r) { if (r.getClass() == RegistrationResult.class) add(r); }

        /**
         * A single list for all subscribers, so events keep their arrival order across types.
         */
        synchronized void add(Object r) { events.add(r); }

        @Override
        public void onReceive(Context context, Intent intent) { broadcasts.add(intent); }

        @SuppressWarnings("unchecked")
        <T> T next(final Class<T> type) {
            // Counts only what arrives after the call: with two events already stored, it waits
            // for a third and returns that one.
            final int seen = events.size();
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() { synchronized (Results.this) { return events.size() > seen; } }
            });
            synchronized (this) {
                // Returns the newest event whatever its class. The type argument only sets the
                // cast, so a result of another class that arrives last shows up as a
                // ClassCastException where it is assigned.
                return (T) events.get(events.size() - 1);
            }
        }

        Intent nextBroadcast() {
            // The same wait as in next, applied to intents delivered through onReceive.
            final int seen = broadcasts.size();
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() { return broadcasts.size() > seen; }
            });
            return broadcasts.get(broadcasts.size() - 1);
        }
    }

    private Application app;
    /**
     * A single instance serves both as the EventBus subscriber and as the broadcast receiver.
     */
    private Results results = new Results();

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        // answers to calls an earlier test left in flight land now, before the receivers listen
        Thread.sleep(500);
        // Runs the main-looper tasks that those late answers queued, so they are delivered while
        // nothing is registered.
        ShadowLooper.idleMainLooper();
        // Registered only after the flush, so next and nextBroadcast see only this test's results.
        EventBus.getDefault().register(results);
        // Only local broadcasts with this action are collected, and nextBroadcast reads them.
        LocalBroadcastManager.getInstance(app).registerReceiver(results, new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(results);
        // Clears any token that a sign-in or exchange stored, so the next test starts without one.
        MobileAPI.setTokenValue(null);
    }

    /**
     * Builds a profile with fixed names, so tests can check that the name comes back from the
     * server. The password may be null, as in the registration that follows a token exchange.
     */
    private static User user(String email, String password) {
        User u = new User();
        u.FirstName = "Ann";
        u.LastName = "Lee";
        u.Email = email;
        u.Password = password;
        u.TermsConditionsAccepted = true;
        return u;
    }

    @Test
    public void signUpThenSignInWithWrongThenRightPassword() {
        // A fresh address on each run, so sign-up never meets an account left by an earlier run.
        String email = "ann." + UUID.randomUUID() + "@fans.example";
        MobileAPI.startEmailSignup(app, user(email, "Octagon-1"), null);
        EmailSignupResult signUp = results.next(EmailSignupResult.class);
        assertEquals(SUCCESS, signUp.Status);
        assertEquals("Ann", signUp.User.FirstName);

        // This password differs from the sign-up one only in the case of its first letter, so the
        // failure shows that passwords are compared case-sensitively.
        MobileAPI.startEmailLogin(app, email, "octagon-1");
        EmailLoginResult wrong = results.next(EmailLoginResult.class);
        assertEquals(FAILURE, wrong.Status);
        // A failed login must carry no token.
        assertNull(wrong.LocalToken2);

        MobileAPI.startEmailLogin(app, email, "Octagon-1");
        EmailLoginResult right = results.next(EmailLoginResult.class);
        assertEquals(SUCCESS, right.Status);
        assertNotNull(right.LocalToken2.AccessToken);
    }

    @Test
    public void tokenExchangeCreatesANewUserThenFindsTheKnownOne() {
        // A random token, so the first exchange meets an unknown account and must create one.
        String twitter = UUID.randomUUID() + "|secret";
        MobileAPI.startExchangeToken(app, "Twitter", twitter);
        TokenExchangeResult first = results.next(TokenExchangeResult.class);
        assertEquals(SUCCESS, first.Status);
        assertTrue(first.IsNewUser);
        assertNotNull(first.User);
        assertNotNull(first.LocalToken2.AccessToken);

        // the new user's token is kept, so registration is accepted and the profile stored
        MobileAPI.startRegistration(app, user("tw." + UUID.randomUUID() + "@fans.example", null));
        assertEquals(SUCCESS, results.next(RegistrationResult.class).Status);

        // The same token again: the account made above is now found, and its first name comes from
        // the profile registered in between.
        MobileAPI.startExchangeToken(app, "Twitter", twitter);
        TokenExchangeResult second = results.next(TokenExchangeResult.class);
        assertEquals(SUCCESS, second.Status);
        assertFalse(second.IsNewUser);
        assertEquals("Ann", second.User.FirstName);
    }

    @Test
    public void platformEventListArrivesAsTheBroadcastEventListFragmentReads() throws Exception {
        TestSupport.signIn(app, "Ann", "Lee");
        MobileAPI.getDataItemList(app, "PlatformEvent");
        // The event list comes back as a local broadcast, not an EventBus event. Its extras carry
        // the command, the result, the data item type and the JSON text.
        Intent intent = results.nextBroadcast();
        assertEquals("com.pelvalia.commlib.action.GETDATAITEMLIST", intent.getStringExtra("com.pelvalia.commlib.command"));
        assertEquals(SUCCESS, intent.getStringExtra("com.pelvalia.commlib.result"));
        assertEquals("PlatformEvent", intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE"));
        JSONArray events = new JSONArray(intent.getStringExtra("com.pelvalia.commlib.data"));
        assertTrue(events.length() > 0);
        // Each getter throws a JSONException when its key is missing or of the wrong type, which
        // fails the test. So every event must have these fields, a location latitude, and at least
        // one start time.
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            e.getString("Id");
            e.getString("Title");
            e.getString("Description");
            e.getJSONObject("Location").getDouble("Latitude");
            e.getJSONArray("EventDateTimes").getJSONObject(0).getString("StartDateTime");
            e.getJSONArray("Tags");
        }
    }

    @Test
    public void photoPostAndItsUploadAreStoredOnTheServer() throws Exception {
        TestSupport.signIn(app, "Ann", "Lee");
        HashMap<String, Object> photo = new HashMap<String, Object>();
        photo.put("Caption", "UFC FanCam");
        photo.put("Tags", new ArrayList<String>(Arrays.asList("FanCam")));
        MobileAPI.postDataItem(app, "photo", photo, true);
        Intent posted = results.nextBroadcast();
        assertEquals("com.pelvalia.commlib.action.POSTDATAITEM", posted.getStringExtra("com.pelvalia.commlib.command"));
        assertEquals(SUCCESS, posted.getStringExtra("com.pelvalia.commlib.result"));
        // The data extra starts with the new item's id followed by a colon, and the part before
        // the first colon is taken as the id.
        String id = posted.getStringExtra("com.pelvalia.commlib.data").split(":")[0];
        assertFalse(id.isEmpty());

        // as CameraFinalImageFragment does: the picture is written under the new id, then uploaded
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The upload call gets only the type and the id, so the picture is first written as photo/
        // plus the id plus .jpg under the external files folder. mkdirs creates the photo folder
        // on a first run.
        File file = new File(app.getExternalFilesDir(null), "photo/" + id + ".jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(picture);
        out.close();
        MobileAPI.postDataItemAsset(app, "photo", id);
        Intent uploaded = results.nextBroadcast();
        assertEquals("com.pelvalia.commlib.action.POSTDATAITEMASSET", uploaded.getStringExtra("com.pelvalia.commlib.command"));
        assertEquals(SUCCESS, uploaded.getStringExtra("com.pelvalia.commlib.result"));

        // The return value of startServer serves as the base URL. The asset is read back from the
        // server and must equal the bytes written above.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.startServer() + "DataItem/photo/" + id + "/Asset").openConnection();
        assertEquals(200, c.getResponseCode());
        assertArrayEquals(picture, readAll(c.getInputStream()));
    }

    @Test
    public void cacheMissInBaseRepositoryIsFilledFromTheServer() {
        File cached = new File(app.getFilesDir(), "navmenus/FightWeekMenu.json");
        // The cache file must be absent at the start, so the menu can only come from the server.
        assertFalse(cached.exists());
        MenuRepository.getMenuAsync(app, "FightWeekMenu");
        NavMenu menu = results.next(NavMenu.class);
        assertEquals("FightWeekMenu", menu.Key);
        assertEquals(2, menu.Items.size());
        // By the time the NavMenu has been posted on the EventBus, the repository must have
        // written the cache file.
        assertTrue(cached.exists());
    }

    /** A gallery list cached as broken JSON is dropped, not thrown on the loading thread. */
    @Test
    public void aBrokenGalleryListIsDroppedWithoutAnUncaughtError() throws Exception {
        File cached = new File(app.getFilesDir(), "contentgalleries/Broken.json");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // Unterminated JSON is written as the cached list, so loading it cannot parse.
        out.write("[{".getBytes("UTF-8"));
        out.close();
        final List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception escaping a thread during the next 500 ms lands in this list. finally
        // restores the previous handler even if the call throws.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            ContentGalleryRepository.getGalleryMenuAsync(app, "Broken");
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void aFailedFetchLeavesNoCacheFile() {
        try {
            // Asks for a menu the server does not have. The IOException must reach the caller, and
            // no file, not even an empty one, may be left at the cache path.
            MobileAPI.populateCache(app, "NavMenu/Key/NoSuchMenu", "navmenus/NoSuchMenu.json");
            fail("a missing document must throw");
        } catch (IOException expected) {
        }
        assertFalse(new File(app.getFilesDir(), "navmenus/NoSuchMenu.json").exists());
    }

    @Test
    public void metricsConnectionGoesToTheStandInAndTakesABody() throws Exception {
        HttpURLConnection c = MobileAPI.userAuthorizations(new URL("https://metrics-api.example/api/Metric/LogPoints/camera_FB"));
        assertEquals("127.0.0.1", c.getURL().getHost());
        assertEquals("/api/Metric/LogPoints/camera_FB", c.getURL().getPath());
        c.setRequestMethod("POST");
        c.connect();
        OutputStream out = c.getOutputStream();
        out.write("x".getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream. Only the n bytes read each time are copied, so a short
        // last read adds no bytes left over from the previous one.
        for (int n; (n = in.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
