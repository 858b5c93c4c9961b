/*
 * Drives DashboardActivity end to end under Robolectric: it fills the puzzle content provider and
 * the preferences, starts the activity, taps views and reads back the grid, dialogs, started
 * intents, preferences and files. The static helpers start, tap, item and dialog are shared with
 * DashboardAdsTest. grid lays the front RecyclerView out so that its view holders exist before
 * item looks them up. The tests cover categories and puzzles, saved games, the gift, the menu,
 * rating, contact, update and news popups, an offline start, downloaded packs, and the music and
 * sound switches.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.puzzle.ui.DifficultyFragment;
import game.GameState;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;
import store.DefaultPreferences;

import utils.AppUtils;

/** The dashboard, driven through DashboardActivity. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test starts from the application that TestSupport.reset gives and from its
        // MAIN_PUZZLES preferences.
        app = TestSupport.reset();
        prefs = app.getSharedPreferences("MAIN_PUZZLES", 0);
    }

    static DashboardActivity start() {
        // setup runs the activity through create, start and resume and makes it visible; 1 s of
        // idling then lets posted work, such as network checks and loads, finish.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.idle(1000);
        return activity;
    }

    /** Taps a view and waits past the click interval. */
    static void tap(View view) {
        view.performClick();
        TestSupport.idle(700);
    }

    /** The grid in front, laid out. */
    private static RecyclerView grid(DashboardActivity activity) {
        ViewGroup container = activity.findViewById(R.id.dashboard_fragment_container);
        // Screens stack in the container, so the last child is the one in front.
        RecyclerView grid = (RecyclerView) container.getChildAt(container.getChildCount() - 1);
        // Without a measure and layout pass, RecyclerView binds no view holders; this pass binds
        // the rows the tests look up.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 4000);
        return grid;
    }

    static View item(DashboardActivity activity, int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, which is why grid lays the
        // list out on every call.
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when no dialog has been shown or when the latest one is already closed.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private void insert(android.net.Uri uri, String puzzle, int difficulty) {
        // The uri picks the saved-games table or the scores table; SOLVETIME is always 30.
        ContentValues values = new ContentValues();
        values.put("PUZZLE", puzzle);
        values.put("DIFFICULTY", difficulty);
        values.put("SOLVETIME", 30);
        app.getContentResolver().insert(uri, values);
    }

    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        // Registers the store package in the shadow package manager; the tests that expect store
        // links install it first.
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    @Test
    public void categoriesOpenPuzzlesThenDifficultyAndHomeReturns() {
        // Sets 150 points, one solved castles puzzle at difficulty 2, and an ad interval of two
        // category taps.
        DefaultPreferences.getInstance().preferences.edit().putInt("points", 150).commit();
        insert(PuzzleContentProvider.SCORES_URI, "/android_asset/castles/01.jpg", 2);
        prefs.edit().putLong("admanager_ad_interval_clicks", 2).commit();
        DashboardActivity activity = start();
        assertEquals("150", text(activity.getWindow().getDecorView(), R.id.action_bar_points_text));
        RecyclerView categories = grid(activity);
        assertEquals(2, categories.getAdapter().getItemCount());
        View castles = item(activity, 0);
        assertEquals("castles", text(castles, R.id.category_title));
        // One scores row among the three castles puzzles gives 1/3.
        assertEquals("1/3", text(castles, R.id.category_level));
        assertEquals("dragons", text(item(activity, 1), R.id.category_title));
        // The category picture loads asynchronously, so the test waits for its drawable.
        TestSupport.idleUntil(() -> ((ImageView) castles.findViewById(R.id.category_image)).getDrawable() != null);

        tap(castles);
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        // With one puzzle solved, the second is open and the third locked, so tapping the locked
        // one opens no Difficulty fragment.
        assertEquals(View.INVISIBLE, item(activity, 1).findViewById(R.id.content_lock).getVisibility());
        assertEquals(View.VISIBLE, item(activity, 2).findViewById(R.id.content_lock).getVisibility());
        tap(item(activity, 2));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Difficulty"));
        tap(item(activity, 1));
        DifficultyFragment difficulty = (DifficultyFragment) activity.getSupportFragmentManager().findFragmentByTag("Difficulty");
        assertEquals("/android_asset/castles/02.jpg", difficulty.puzzleItem);
        // One category tap is below the interval of two, so no interstitial has been requested
        // yet.
        assertTrue(MobileAds.requestedAdUnitIds.isEmpty());

        tap(activity.homeButton);
        // Two home taps lead back to the two categories.
        tap(activity.homeButton);
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // The second category tap reaches admanager_ad_interval_clicks: the next pick loads the
        // home interstitial first.
        tap(item(activity, 1));
        tap(item(activity, 0));
        assertEquals(activity.getString(R.string.admob_interstitial_home), MobileAds.requestedAdUnitIds.get(0));
        // The click count restarts at 0 once the interstitial is due.
        assertEquals(0, activity.clickCount);
    }

    @Test
    public void recreatedDashboardShowsOneCategoryScreenAndADestroyedOneIsLetGo() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // recreate destroys the activity and builds a new one from its saved state.
        controller.recreate();
        TestSupport.idle(1000);
        // The restored screen and the one built at creation must not both be added, so exactly one
        // child is expected.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.dashboard_fragment_container)).getChildCount());
        // GameState.INSTANCE.listener points at the live activity and is cleared when it is
        // destroyed, so a destroyed activity is not kept.
        assertSame(controller.get(), GameState.INSTANCE.listener);
        controller.pause().stop().destroy();
        assertNull(GameState.INSTANCE.listener);
    }

    @Test
    public void savedGamesContinueOrDelete() {
        // Two saved games put a saved-game tile first, and its level text is the count, 2.
        insert(PuzzleContentProvider.CONTENT_URI, "/android_asset/castles/01.jpg", 4);
        insert(PuzzleContentProvider.CONTENT_URI, "/android_asset/dragons/01.jpg", 6);
        DashboardActivity activity = start();
        assertEquals(activity.getString(R.string.saved_game), text(item(activity, 0), R.id.category_title));
        assertEquals("2", text(item(activity, 0), R.id.category_level));
        // Tapping the tile lists the saved games, newest first.
        tap(item(activity, 0));
        assertEquals(2, grid(activity).getAdapter().getItemCount());

        tap(item(activity, 0));
        // The positive button continues the game: the Difficulty fragment gets the newest row's
        // puzzle and difficulty, dragons at 6.
        tap(dialog().findViewById(R.id.tv_positive));
        DifficultyFragment difficulty = (DifficultyFragment) activity.getSupportFragmentManager().findFragmentByTag("Difficulty");
        assertEquals("/android_asset/dragons/01.jpg", difficulty.puzzleItem);
        assertEquals(6, difficulty.difficulty);
        tap(activity.homeButton);

        // Each pass deletes the front saved game: the negative button asks for confirmation and
        // done_btn confirms.
        for (int left = 1; left >= 0; left--) {
            tap(item(activity, 0));
            Dialog ask = dialog();
            tap(ask.findViewById(R.id.tv_negative));
            // After the negative tap, the same dialog shows the saved-game title.
            assertEquals(activity.getString(R.string.dialog_saved_title), text(ask.getWindow().getDecorView(), R.id.tv_title));
            tap(ask.findViewById(R.id.done_btn));
            // The delete finishes within 1 s, leaving left rows in the provider, and the same
            // number in the list while any remain.
            TestSupport.idle(1000);
            assertEquals(left, app.getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, null, null, null).getCount());
            if (left > 0) {
                assertEquals(left, grid(activity).getAdapter().getItemCount());
            }
        }
        // The last one gone, the categories come back without the saved-game tile.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals("castles", text(item(activity, 0), R.id.category_title));
    }

    @Test
    public void erasingTheLastSavedRowAfterARowOfTheSamePuzzleKeepsTheDashboardRunning() {
        insert(PuzzleContentProvider.CONTENT_URI, "/android_asset/dragons/01.jpg", 6);
        insert(PuzzleContentProvider.CONTENT_URI, "/android_asset/castles/01.jpg", 3);
        insert(PuzzleContentProvider.CONTENT_URI, "/android_asset/castles/01.jpg", 4);
        DashboardActivity activity = start();
        tap(item(activity, 0));
        // Newest first: castles at 4, castles at 3, dragons at 6. The first and then the last go.
        for (int position : new int[]{0, 1}) {
            tap(item(activity, position));
            tap(dialog().findViewById(R.id.tv_negative));
            tap(dialog().findViewById(R.id.done_btn));
            TestSupport.idle(1000);
        }
        // The activity survives both deletes, and only the row at difficulty 3 remains.
        Cursor left = app.getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, null, null, null);
        assertTrue(left.moveToFirst());
        assertEquals(3, left.getInt(left.getColumnIndexOrThrow("DIFFICULTY")));
        assertEquals(1, left.getCount());
        left.close();
    }

    @Test
    public void giftWhenDueRevealsCoinsCreditsThemThenCountsDown() {
        // 119 points show in salmon; after the credit the text turns white.
        DefaultPreferences.getInstance().preferences.edit().putInt("points", 119).commit();
        DashboardActivity activity = start();
        TextView points = activity.findViewById(R.id.action_bar_points_text);
        assertEquals(activity.getColor(R.color.Salmon), points.getCurrentTextColor());
        ImageView gift = activity.findViewById(R.id.action_bar_gift_icon);
        assertNull(gift.getColorFilter());
        // One gift is waiting, shown as 1 on the notification badge.
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.action_bar_gift_notification));
        long before = System.currentTimeMillis();
        tap(gift);
        TestSupport.idle(1500);
        // The revealed amount lies between 10 and 50 inclusive; 5 s later it is credited to
        // GameState, to the stored points and to the text.
        int amount = Integer.parseInt(text(activity.getWindow().getDecorView(), R.id.action_bar_notification_center));
        assertTrue(amount >= 10 && amount <= 50);
        TestSupport.idle(5000);
        assertEquals(119 + amount, GameState.INSTANCE.points);
        assertEquals(119 + amount, DefaultPreferences.getInstance().preferences.getInt("points", 0));
        assertEquals(String.valueOf(119 + amount), points.getText().toString());
        assertEquals(activity.getColor(R.color.White), points.getCurrentTextColor());
        // The next gift is 45 s away (by the server's time, here this machine's): grey icon and a
        // countdown; a tap now credits nothing.
        TestSupport.idleUntil(() -> !activity.giftNotificationView.giftAvailable);
        long next = prefs.getLong("TIME_OPEN_GIFT", 0);
        // The next gift is due 45 s after the tap; the bounds allow for the time the test itself
        // took.
        assertTrue(next >= before + 45_000 && next <= System.currentTimeMillis() + 45_000);
        assertNotNull(gift.getColorFilter());
        TextView timer = activity.findViewById(R.id.action_bar_gift_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Some seconds have passed since the tap, so the countdown reads from 00:00:30 to
        // 00:00:49.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:00:[34]\\d"));
        tap(gift);
        TestSupport.idle(6000);
        // Tapping the grey gift during the countdown leaves the points unchanged.
        assertEquals(119 + amount, GameState.INSTANCE.points);
    }

    @Test
    public void menuRowsOpenTheirPagesAndDialogs() {
        // With the store installed, a latest version of 9.9 that differs from the running one, and
        // more games on, all five rows show: update, more games, rate, privacy and exit.
        installPlayStore();
        prefs.edit().putString("update_latest_app_version", "9.9").putBoolean("more_games_enable", true).commit();
        DashboardActivity activity = start();
        String[] expected = {"market://details?id=" + app.getPackageName(),
                "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
                "market://details?id=" + app.getPackageName(), "http://policy.example/privacy"};
        // The loop runs one past the expected links, so the last pass taps exit, which starts no
        // activity and opens the exit dialog.
        for (int row = 0; row <= expected.length; row++) {
            tap(activity.homeButton);
            Dialog sheet = dialog();
            ViewGroup rows = sheet.findViewById(R.id.layout_popup_window_content);
            assertEquals(5, rows.getChildCount());
            assertEquals("New Update Available (v9.9)", ((TextView) rows.getChildAt(0)).getText().toString());
            tap(rows.getChildAt(row));
            // Every row closes the sheet before acting.
            assertFalse(sheet.isShowing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (row < expected.length) {
                assertEquals(expected[row], next.getDataString());
            } else {
                assertNull(next);
                assertEquals(activity.getString(R.string.dialog_exit_title), text(dialog().getWindow().getDecorView(), R.id.tv_title));
            }
        }
        // None of the rows changed the sound switch.
        assertTrue(AppUtils.isSoundOn(activity));
        tap(activity.homeButton);
        Dialog sheet = dialog();
        // Cancel closes the sheet without acting.
        tap(sheet.findViewById(R.id.tv_popup_window_cancel));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void updateRowOnlyWhenTheLatestVersionDiffers() {
        // 1.0 is the version stored at launch, so the update row is left out; more games is off as
        // well, which leaves three rows with rate first.
        prefs.edit().putString("update_latest_app_version", "1.0").commit();
        DashboardActivity activity = start();
        tap(activity.homeButton);
        ViewGroup rows = dialog().findViewById(R.id.layout_popup_window_content);
        assertEquals(3, rows.getChildCount());
        assertEquals(activity.getString(R.string.dialog_rate_title), ((TextView) rows.getChildAt(0)).getText().toString());
    }

    /** Opens the menu and taps its last row, exit. */
    private static Dialog exit(DashboardActivity activity) {
        // Exit is always the last row, whatever rows come before it.
        tap(activity.homeButton);
        ViewGroup rows = dialog().findViewById(R.id.layout_popup_window_content);
        tap(rows.getChildAt(rows.getChildCount() - 1));
        return dialog();
    }

    @Test
    public void exitDialogByRatedStateClosesOrLeaves() {
        DashboardActivity activity = start();
        Dialog first = exit(activity);
        // The exit action first asks for the exit interstitial and stores a show time.
        assertEquals(activity.getString(R.string.admob_interstitial_exit), MobileAds.requestedAdUnitIds.get(0));
        assertEquals(activity.getString(R.string.dialog_exit_message), text(first.getWindow().getDecorView(), R.id.tv_content));
        assertTrue(prefs.getLong("admanager_ad_last_show_time", 0) > 0);
        // While the app is not rated, the exit dialog shows the first message and offers rate us,
        // and close keeps the activity running.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_rate_us).getVisibility());
        tap(first.findViewById(R.id.close_btn));
        assertFalse(first.isShowing());
        assertFalse(activity.isFinishing());

        // Once the app is rated, the message changes, rate us is hidden, and done finishes the
        // activity.
        prefs.edit().putBoolean("key_app_is_rated", true).commit();
        Dialog second = exit(activity);
        assertEquals(activity.getString(R.string.dialog_exit_message_2), text(second.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(View.GONE, second.findViewById(R.id.tv_rate_us).getVisibility());
        tap(second.findViewById(R.id.done_btn));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogAtFourStarsOpensTheStoreAndMarksRated() {
        // A due time of 1 ms after the epoch is long past, so the rate dialog opens on start and
        // the next prompt moves more than 47 hours ahead.
        prefs.edit().putLong("rate_dialog_time", 1L).commit();
        DashboardActivity activity = start();
        AlertDialog rate = (AlertDialog) dialog();
        assertTrue(prefs.getLong("rate_dialog_time", 0) > System.currentTimeMillis() + 47 * 3_600_000L);
        tap(rate.findViewById(R.id.rate_star_4));
        Button submit = rate.findViewById(R.id.rate_submit_button);
        // The submit label shows the chosen stars out of 5.
        assertEquals("4/5 " + activity.getString(R.string.dialog_rate_click), submit.getText().toString());
        tap(submit);
        // Four stars lead to the rating layout, whose action button opens this app's store page
        // and marks the app rated.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ratingLayout).getVisibility());
        tap(rate.findViewById(R.id.rate_action_button));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("key_app_is_rated", false));
        assertFalse(rate.isShowing());
    }

    @Test
    public void rateBelowTheThresholdThanksAndLaterOrNoClose() {
        DashboardActivity activity = start();
        // First start: the prompt is due 24 hours later.
        assertNull(ShadowDialog.getLatestDialog());
        // The stored due time is checked with an hour of slack.
        assertTrue(prefs.getLong("rate_dialog_time", 0) > System.currentTimeMillis() + 23 * 3_600_000L);
        tap(exit(activity).findViewById(R.id.tv_rate_us));
        AlertDialog rate = (AlertDialog) dialog();
        // Two stars are below the threshold: submit only shows the thanks toast, opens no store
        // page and leaves the app unrated.
        tap(rate.findViewById(R.id.rate_star_2));
        tap(rate.findViewById(R.id.rate_submit_button));
        assertEquals(activity.getString(R.string.dialog_rate_message), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs.getBoolean("key_app_is_rated", false));

        // Later and No each just close the dialog, which is reopened each time from rate us in the
        // exit dialog.
        for (int button : new int[] {R.id.rate_later_button, R.id.rate_no_button}) {
            tap(exit(activity).findViewById(R.id.tv_rate_us));
            rate = (AlertDialog) dialog();
            tap(rate.findViewById(button));
            assertFalse(rate.isShowing());
        }
    }

    @Test
    public void contactUsNeedsAMessageThenSendsAnEmail() {
        DashboardActivity activity = start();
        activity.contactUsHelper.showUnexpectedErrorDialog();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(200);
        AlertDialog contact = (AlertDialog) dialog();
        // An empty message keeps the dialog open and shows the empty-message error.
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView error = contact.findViewById(R.id.errorMessageTextView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.dialog_unexpected_error_empty), error.getText().toString());
        assertTrue(contact.isShowing());
        ((EditText) contact.findViewById(R.id.messageEditText)).setText("The pieces vanish");
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The started intent is a chooser that wraps the SENDTO mail intent in EXTRA_INTENT; its
        // mailto data and text carry the typed message.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("The pieces vanish", mail.getStringExtra(Intent.EXTRA_TEXT));
        TestSupport.idle(200);
        // The contact dialog closes once the mail intent has been sent.
        assertFalse(contact.isShowing());
    }

    @Test
    public void updateAndNewsPopupsFromRemoteConfigValues() {
        installPlayStore();
        // Sets a required update to 9.9 for another package, and an enabled news popup for the
        // running version 1.0.
        prefs.edit().putBoolean("update_me_required", true).putString("update_latest_app_version", "9.9")
                .putString("update_package_name", "com.example.next").putBoolean("news_popup_enable", true)
                .putString("news_popup_app_version", "1.0").putString("news_popup_link", "https://news.example/")
                .putString("news_popup_button", "Read").commit();
        DashboardActivity activity = start();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Both popups show on start, the update popup first.
        assertEquals(2, shown.size());
        Dialog update = shown.get(0);
        assertEquals("Update v9.9", text(update.getWindow().getDecorView(), R.id.tv_center));
        tap(update.findViewById(R.id.tv_center));
        // The update button opens the store page of update_package_name, not of this app; the news
        // button then opens news_popup_link, and both dialogs close.
        assertEquals("market://details?id=com.example.next", shadowOf(activity).getNextStartedActivity().getDataString());
        Dialog news = shown.get(1);
        tap(news.findViewById(R.id.tv_center));
        assertEquals("https://news.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(update.isShowing() || news.isShowing());
    }

    @Test
    public void offlineResumeShowsTheNetworkDialogWithTheErrorSound() {
        // With no active network, the connectivity check at start fails.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DashboardActivity activity = start();
        assertEquals(activity.getString(R.string.check_network_title), text(dialog().getWindow().getDecorView(), R.id.tv_title));
        // The test reports the error sound as loaded, then checks that it was played.
        shadowOf(audio.SoundPlayer.pool).notifyResourceLoaded(audio.SoundPlayer.ERROR_SOUND, true);
        assertTrue(shadowOf(audio.SoundPlayer.pool).wasResourcePlayed(audio.SoundPlayer.ERROR_SOUND));
    }

    /** A pack node as the Realtime Database holds it: category, then titles and base64 pictures. */
    private static Map<String, Object> pack(String category, String... titles) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Every picture is the same 30 by 50 PNG in one colour, encoded once for each title.
        Bitmap picture = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> puzzles = new HashMap<>();
        for (String title : titles) {
            Map<String, Object> puzzle = new HashMap<>();
            puzzle.put("title", title);
            puzzle.put("img", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
            // Reading puzzles.size() before the put gives the keys p0, p1 and so on, in the order
            // of the titles.
            puzzles.put("p" + puzzles.size(), puzzle);
        }
        Map<String, Object> node = new HashMap<>();
        node.put("category", category);
        node.put("puzzles", puzzles);
        return node;
    }

    private static List<String> titles(DashboardActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView grid = grid(activity);
        // Only laid-out children are read, in screen order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(text(grid.getChildAt(i), R.id.category_title));
        }
        return titles;
    }

    @Test
    public void puzzlePacksFromTheDatabaseAreSavedListedAndRemoved() {
        // Updates are enabled, and a saved game keeps the saved tile first in the list.
        prefs.edit().putBoolean("puzzle_update_enable", true).commit();
        insert(PuzzleContentProvider.CONTENT_URI, "/android_asset/castles/01.jpg", 4);
        DashboardActivity activity = start();
        DatabaseReference packs = FirebaseDatabase.getInstance().getReference("package/fantasy/updates");
        // Writing the node triggers the activity's listener on package/fantasy/updates; 500 ms
        // later each picture is a file under DL/elves.
        packs.child("elves").setValue(pack("elves", "01.png", "02.png"));
        TestSupport.idle(500);
        File elves = new File(app.getDir("DL", 0), "elves");
        assertTrue(new File(elves, "01.png").isFile() && new File(elves, "02.png").isFile());
        assertEquals("elves", prefs.getString("category_downloaded", ""));
        String saved = activity.getString(R.string.saved_game);
        // Downloaded packs are listed after the saved tile and before the bundled categories;
        // elves has no solved puzzles, so it shows 0/2.
        assertEquals(List.of(saved, "elves", "castles", "dragons"), titles(activity));
        assertEquals("0/2", text(item(activity, 1), R.id.category_level));

        // Removing the node deletes the folder, clears category_downloaded and drops the tile.
        packs.child("elves").setValue(null);
        TestSupport.idle(500);
        assertFalse(elves.exists());
        assertEquals("", prefs.getString("category_downloaded", ""));
        assertEquals(List.of(saved, "castles", "dragons"), titles(activity));

        // A pack of a bundled category is listed once, among the downloaded ones.
        packs.child("castles").setValue(pack("castles", "04.png"));
        TestSupport.idle(500);
        assertEquals(List.of(saved, "castles", "dragons"), titles(activity));
        // The three items are saved, castles and dragons.
        assertEquals(3, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void packFilesStayInsideTheDownloadFolder() {
        prefs.edit().putBoolean("puzzle_update_enable", true).commit();
        // A title with parent-directory steps must not lead to a file outside the pack folder: the
        // plain title is written, and nothing lands in DL or in its parent.
        FirebaseDatabase.getInstance().getReference("package/fantasy/updates/trolls")
                .setValue(pack("trolls", "01.png", "../../escape.png"));
        start();
        File dl = app.getDir("DL", 0);
        assertTrue(new File(dl, "trolls/01.png").isFile());
        assertFalse(new File(dl, "escape.png").exists() || new File(dl.getParentFile(), "escape.png").exists());
    }

    @Test
    public void deleteAllRemovesEveryDownloadedPack() {
        File elves = new File(app.getDir("DL", 0), "elves");
        assertTrue(elves.mkdirs());
        // puzzle_delete_all at start removes every downloaded folder and the category_downloaded
        // key, so only the bundled categories remain.
        prefs.edit().putBoolean("puzzle_delete_all", true).putString("category_downloaded", "elves").commit();
        DashboardActivity activity = start();
        assertFalse(elves.exists());
        assertFalse(prefs.contains("category_downloaded"));
        assertEquals(List.of("castles", "dragons"), titles(activity));
    }

    @Test
    public void musicAndSoundToggleAndAreRemembered() {
        DashboardActivity activity = start();
        tap(activity.musicButton);
        tap(activity.soundButton);
        // After one tap each, both switches are off, as AppUtils reads them back.
        assertFalse(AppUtils.isMusicOn(activity) || AppUtils.isSoundOn(activity));
        // A new activity reads the stored switches and shows the red icons.
        DashboardActivity again = start();
        assertEquals(R.drawable.ic_music_double_red, shadowOf(again.musicButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_music_note_red, shadowOf(again.soundButton.getDrawable()).getCreatedFromResId());
        tap(again.soundButton);
        assertTrue(AppUtils.isSoundOn(again));
        // Turning sound on again shows the white note.
        assertEquals(R.drawable.ic_music_note_white, shadowOf(again.soundButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapsInsideTheClickIntervalAreDropped() {
        DashboardActivity activity = start();
        activity.soundButton.performClick();
        // The second click falls inside the interval and is dropped, so sound toggles only once,
        // to off.
        activity.soundButton.performClick();
        // A tap on another button inside the interval is dropped as well, and leaves it usable.
        activity.musicButton.performClick();
        TestSupport.idle(700);
        assertFalse(AppUtils.isSoundOn(activity));
        assertTrue(AppUtils.isMusicOn(activity));
        // The dropped music tap neither toggles music nor leaves the button disabled.
        assertTrue(activity.musicButton.isEnabled());
        activity.soundButton.performClick();
        TestSupport.idle(700);
        // After the wait a tap counts again, and sound is back on.
        assertTrue(AppUtils.isSoundOn(activity));
    }
}
