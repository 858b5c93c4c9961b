/*
 * Exercises the jigsaw game screen under Robolectric with native graphics. The tests cover cutting
 * the picture into pieces, the countdown, dragging pieces between the tray and the board, the
 * switches the game remembers, saving and resuming, restarting, and completing a puzzle. Games
 * start from intents with the same extras the difficulty screen sends. Gestures are replayed by
 * hand: a touch down and move on a tray row or board piece starts a drag, which DragStart lets
 * begin. Drop and drag-end events are then handed straight to the listeners the game set. Pieces
 * are found by their solution slot in puzzleBoard.slots. GameAdsTest reuses several of the static
 * helpers.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.jigsaw.ui.PuzzlePiece;
import app.puzzle.PuzzleAdapter;
import app.puzzle.ui.DifficultyFragment;
import audio.MusicPlayer;
import audio.SoundPlayer;
import core.DragState;
import game.GameState;
import game.ImageIds;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;
import store.DefaultPreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GameTest.DragStart.class)
public class GameTest {

    /**
     * The same first castle asset DifficultyTest opens, so a game saved here is the one the
     * difficulty screen offers to continue.
     */
    static final String PUZZLE = "/android_asset/castles/01.jpg";

    /**
     * The system's part of View.startDragAndDrop, which has no window surface under Robolectric:
     * the drag starts and its local state is kept for the drop events.
     */
    @Implements(View.class)
    public static class DragStart extends ShadowView {
        /**
         * Static, so the state recorded when a drag starts reaches drag, which copies it into
         * every event it builds. It keeps the last drag's state until the next drag starts.
         */
        static Object localState;

        @Implementation
        protected boolean startDragAndDrop(ClipData data, View.DragShadowBuilder shadow, Object state, int flags) {
            localState = state;
            // Reports the drag as started, so the game proceeds as though the system accepted it.
            return true;
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The extras DifficultyActionCallback sends. */
    static Intent gameIntent(String path, int difficulty, String positions, int solveTime) {
        // The reward is fixed at 50 in every test game. With null positions every piece starts in
        // the tray, as the board-cutting test shows.
        return new Intent(RuntimeEnvironment.getApplication(), JigsawGameActivity.class)
                .putExtra("fromDifficultyFragment", true).putExtra("filePath", path)
                .putExtra("difficulty", difficulty).putExtra("reward", 50)
                .putExtra("positions", positions).putExtra("solve_time", solveTime);
    }

    /** Starts the game, waits for the board and runs the 3-2-1 countdown. */
    static JigsawGameActivity startGame(Intent intent) {
        // setup() runs the activity up to resume, but the board is built later, hence the wait for
        // puzzleBoard.
        JigsawGameActivity a = Robolectric.buildActivity(JigsawGameActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> a.puzzleBoard != null);
        // 3.5 s covers the 3-2-1 countdown, after which the board shows and the clock runs.
        TestSupport.idle(3500);
        return a;
    }

    static void tap(View view) {
        view.performClick();
        // Lets the work the click posts, such as dialogs and activity starts, run before the next
        // step.
        TestSupport.idle(600);
    }

    static void tapDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    static int icon(Activity a, int id) {
        // The resource id the drawable was created from, read through its shadow, so icon states
        // compare as plain ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static PuzzleAdapter tray(JigsawGameActivity a) {
        return (PuzzleAdapter) a.pieceRecycler.getAdapter();
    }

    /** The piece whose solution slot is (row, column). */
    static PuzzlePiece piece(JigsawGameActivity a, List<PuzzlePiece> pieces, int row, int column) {
        // Matches by Point equality with the slot. Returns null when no piece in the list has that
        // solution, for example once the piece left the tray.
        Point slot = a.puzzleBoard.slots[row][column];
        for (PuzzlePiece p : pieces) {
            if (p.solution.equals(slot)) {
                return p;
            }
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now. x and y are in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Delivers a drag event to the drag listener the game set on the view. */
    static void drag(View target, int action, float x, float y) {
        // setOnDragListener keeps the listener in View's private mListenerInfo holder, and
        // reflection reaches it because no drag is dispatched here by the system. A view without a
        // drag listener makes this throw.
        View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(target, "mListenerInfo"), "mOnDragListener");
        // Only DRAG_ENDED carries result true, as for a finished drop. The local state is whatever
        // the last startDragAndDrop stored.
        listener.onDrag(target, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
                .setLocalState(DragStart.localState).setResult(action == DragEvent.ACTION_DRAG_ENDED).build());
    }

    /** Drags the tray's piece p up out of the tray. */
    static void dragFromTray(JigsawGameActivity a, PuzzlePiece p) {
        RecyclerView list = a.pieceRecycler;
        // A row has a view only while on screen, so the list is scrolled to the piece's index
        // before it is laid out.
        list.scrollToPosition(tray(a).remainingPieces.indexOf(p));
        // Without measuring and laying out at 320 wide and at most 100 high, findViewByPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(tray(a).remainingPieces.indexOf(p));
        // A down at y 50 and a move to y 10 lift the piece 40 px up out of the tray, which starts
        // its drag.
        touch(row, MotionEvent.ACTION_DOWN, 10, 50);
        touch(row, MotionEvent.ACTION_MOVE, 10, 10);
    }

    /** Drops the dragged piece with its centre at (x, y) of the board. */
    static void dropOnBoard(JigsawGameActivity a, float x, float y) {
        // The drop comes first, then drag-ended is sent to both the board and the tray, so each
        // listener sees the drag finish. The idle lets the snap and its checks run.
        drag(a.boardLayout, DragEvent.ACTION_DROP, x, y);
        drag(a.boardLayout, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        drag(a.pieceRecycler, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        TestSupport.idle(700);
    }

    static void dropOnSlot(JigsawGameActivity a, Point slot) {
        Bitmap b = DragState.instance.draggedPiece.bitmap;
        // dropOnBoard takes the piece's centre, so half the dragged bitmap is added to the slot's
        // top-left corner. For example, a slot at (100, 200) with an 80 by 90 piece drops at (140,
        // 245).
        dropOnBoard(a, slot.x + b.getWidth() / 2f, slot.y + b.getHeight() / 2f);
    }

    /** The image view that shows the placed piece p on the board. */
    static ImageView boardView(JigsawGameActivity a, PuzzlePiece p) {
        for (int i = 0; i < a.boardLayout.getChildCount(); i++) {
            // Each board child is a container whose first child is the piece's image.
            ImageView v = (ImageView) ((ViewGroup) a.boardLayout.getChildAt(i)).getChildAt(0);
            // Compared by bitmap identity. A piece not on the board gives null.
            if (((BitmapDrawable) v.getDrawable()).getBitmap() == p.bitmap) {
                return v;
            }
        }
        return null;
    }

    /** A game of path with every piece on its own slot but the middle one (2, 1), left in the tray. */
    static JigsawGameActivity almostSolved(String path, int solveTime) {
        // A throwaway game whose board serves only to learn this picture's slot coordinates at
        // difficulty 2.
        JigsawGameActivity probe = Robolectric.buildActivity(JigsawGameActivity.class, gameIntent(path, 2, null, 0)).setup().get();
        TestSupport.idleUntil(() -> probe.puzzleBoard != null);
        Point[][] slots = probe.puzzleBoard.slots;
        StringBuilder positions = new StringBuilder();
        for (Point[] row : slots) {
            for (Point p : row) {
                // Skips slot (2, 1) by identity. Every other slot gets an entry with its
                // coordinates twice, so slot (0, 0) gives "0.0:0.0,", and the 14 pieces are
                // restored onto their own slots.
                if (p != slots[2][1]) {
                    positions.append(p.x).append('.').append(p.y).append(':').append(p.x).append('.').append(p.y).append(',');
                }
            }
        }
        // solveTime sets where the clock of the real game starts.
        return startGame(gameIntent(path, 2, positions.toString(), solveTime));
    }

    /** Puts the last tray piece on its own slot and waits for the result screen. */
    static void complete(JigsawGameActivity a) {
        // In an almostSolved game the middle piece is the only one left, so index 0 is it.
        dragFromTray(a, (PuzzlePiece) tray(a).remainingPieces.get(0));
        dropOnSlot(a, DragState.instance.draggedPiece.solution);
        // The result screen's buttons appearing marks the puzzle as done.
        TestSupport.idleUntil(() -> a.findViewById(R.id.next_buttons_container).getVisibility() == View.VISIBLE);
    }

    /** A saved game or a best time of path at difficulty 2. */
    private static void row(Uri uri, String path, int time) {
        ContentValues v = new ContentValues();
        v.put("PUZZLE", path);
        v.put("DIFFICULTY", 2);
        v.put("SOLVETIME", time);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    private static int bestTime(Context context) {
        Cursor c = context.getContentResolver().query(PuzzleContentProvider.SCORES_URI, null, null, null, null);
        // Exactly one best-time row is expected, so a better time must replace the row rather than
        // add one.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int time = c.getInt(c.getColumnIndexOrThrow("SOLVETIME"));
        c.close();
        return time;
    }

    @Test
    public void boardIsCutIntoPiecesAndCountdownStartsTheClock() {
        JigsawGameActivity a = Robolectric.buildActivity(JigsawGameActivity.class, gameIntent(PUZZLE, 2, null, 0)).setup().get();
        TestSupport.idleUntil(() -> a.puzzleBoard != null);
        // Until the countdown ends, the whole picture shows and home is disabled.
        assertEquals(View.VISIBLE, a.originalImage.getVisibility());
        assertFalse(a.findViewById(R.id.home_button).isEnabled());
        Bitmap image = ((BitmapDrawable) a.originalImage.getDrawable()).getBitmap();
        // 3 columns by 5 rows of equal pieces on a 3:5 board, every piece in the tray.
        assertEquals(3, a.puzzleBoard.columns);
        assertEquals(5, a.puzzleBoard.rows);
        List<PuzzlePiece> pieces = tray(a).remainingPieces;
        assertEquals(15, pieces.size());
        Bitmap first = pieces.get(0).bitmap;
        // The board is exactly the grid of pieces, so pieces share one size and none is trimmed.
        assertEquals(3 * first.getWidth(), a.boardLayout.getLayoutParams().width);
        assertEquals(5 * first.getHeight(), a.boardLayout.getLayoutParams().height);
        assertEquals(5.0 / 3, (double) image.getHeight() / image.getWidth(), 0.05);
        for (PuzzlePiece p : pieces) {
            assertEquals(first.getWidth(), p.bitmap.getWidth());
            // A piece's pixel at (3, 3) equals the picture's pixel at its solution plus (3, 3), so
            // pieces are cut at their solution offset in picture coordinates.
            assertEquals(image.getPixel(p.solution.x + 3, p.solution.y + 3), p.bitmap.getPixel(3, 3));
            // Side pieces are exactly those on an outer row or column: x of 0 or 2w, y of 0 or 4h.
            // For 3 by 5 that is 12 of the 15.
            assertEquals(p.solution.x == 0 || p.solution.y == 0 || p.solution.x == 2 * first.getWidth()
                    || p.solution.y == 4 * first.getHeight(), p.sidePiece);
        }
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) a.pieceRecycler.getLayoutManager()).getOrientation());

        TestSupport.idle(100);
        // 100 ms in, the countdown shows its first number.
        assertEquals("3", text(a, R.id.count_down));
        TestSupport.idle(3000);
        // 3 s later the board replaces the picture and the clock runs.
        assertTrue(a.findViewById(R.id.home_button).isEnabled());
        assertEquals(View.VISIBLE, a.boardLayout.getVisibility());
        assertEquals(View.INVISIBLE, a.originalImage.getVisibility());
        assertTrue(a.timerRunning);
        TestSupport.idle(2000);
        // 2 s more must show between 2 and 9 seconds on the clock.
        assertTrue(a.clockText.getText().toString(), a.clockText.getText().toString().matches("00:00:0[2-9]"));
    }

    @Test
    public void trayPieceSnapsToNearestSlotLocksOnItsOwnAndMovesBack() {
        JigsawGameActivity a = startGame(gameIntent(PUZZLE, 2, null, 0));
        // Cleared so the sounds below go through a pool made in this test, whose plays its shadow
        // records.
        SoundPlayer.pool = null;
        PuzzlePiece middle = piece(a, tray(a).remainingPieces, 2, 1);
        PuzzlePiece other = piece(a, tray(a).remainingPieces, 3, 1);
        Point own = middle.solution;
        int w = middle.bitmap.getWidth(), h = middle.bitmap.getHeight();

        // Dropped off centre, but nearer its own slot than any other: it snaps there and locks.
        dragFromTray(a, middle);
        // Starting the drag takes the piece out of the tray at once, from 15 to 14.
        assertEquals(14, tray(a).getItemCount());
        // The centre lands near the top-right of its own slot. With w = h = 100, the top-left
        // falls 48 right and 48 above its slot, while the right and upper neighbours are 52 away,
        // so its own slot wins.
        dropOnBoard(a, own.x + w - 2, own.y + 2);
        assertEquals(own, middle.position);
        assertTrue(a.puzzleBoard.placedPieces.contains(middle));
        // Locked: its board view is disabled, so it can no longer be dragged.
        assertFalse(boardView(a, middle).isEnabled());
        // The shadow pool is told the sound has loaded before the play is checked.
        shadowOf(SoundPlayer.pool).notifyResourceLoaded(SoundPlayer.correctSound, true);
        assertTrue(shadowOf(SoundPlayer.pool).wasResourcePlayed(SoundPlayer.correctSound));

        // On another slot it turns grey and stays draggable.
        dragFromTray(a, other);
        dropOnSlot(a, a.puzzleBoard.slots[0][0]);
        assertEquals(a.puzzleBoard.slots[0][0], other.position);
        ImageView greyView = boardView(a, other);
        assertTrue(greyView.isEnabled());
        assertNotNull(greyView.getColorFilter());
        shadowOf(SoundPlayer.pool).notifyResourceLoaded(SoundPlayer.wrongSound, true);
        assertTrue(shadowOf(SoundPlayer.pool).wasResourcePlayed(SoundPlayer.wrongSound));

        // A touch beside the piece's picture is not taken; the piece stays on the board.
        touch(greyView, MotionEvent.ACTION_DOWN, w + 5, h / 2f);
        assertTrue(a.puzzleBoard.placedPieces.contains(other));

        // Dragged again from the board and dropped into the tray, it is back in the tray.
        touch(greyView, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        touch(greyView, MotionEvent.ACTION_MOVE, w / 2f, h / 2f - 10);
        // A 10 px upward move lifts the piece off at once: both its board view and its
        // placedPieces entry are gone.
        assertNull(boardView(a, other));
        assertFalse(a.puzzleBoard.placedPieces.contains(other));
        drag(a.pieceRecycler, DragEvent.ACTION_DROP, 5, 5);
        drag(a.pieceRecycler, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        // The count stays at 14 because the middle piece is still locked on the board. The
        // returned piece is UNPLACED again.
        assertEquals(14, tray(a).getItemCount());
        assertTrue(tray(a).remainingPieces.contains(other));
        assertEquals(PuzzlePiece.UNPLACED, other.position);
    }

    @Test
    public void sidePiecesSwitchIsRememberedAndHintShowsThePicture() {
        JigsawGameActivity a = startGame(gameIntent(PUZZLE, 2, null, 0));
        SharedPreferences memory = a.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE);
        // The first tap stores false and leaves only the 12 side pieces in the tray.
        tap(a.findViewById(R.id.side_pieces_switch_button));
        assertFalse(memory.getBoolean("side_pieces_switch", true));
        assertEquals(12, tray(a).getItemCount());
        for (Object p : tray(a).remainingPieces) {
            assertTrue(((PuzzlePiece) p).sidePiece);
        }
        assertEquals(R.drawable.ic_jigsaw_corner, icon(a, R.id.side_pieces_switch_button));
        // A new game reads the stored switch and opens with the same 12.
        JigsawGameActivity next = startGame(gameIntent(PUZZLE, 2, null, 0));
        assertEquals(12, tray(next).getItemCount());
        tap(next.findViewById(R.id.side_pieces_switch_button));
        assertTrue(memory.getBoolean("side_pieces_switch", false));
        assertEquals(15, tray(next).getItemCount());

        // The hint shows the whole picture in place of the board and stores true under
        // hint_switch. A second tap reverses both.
        tap(next.findViewById(R.id.hint_button));
        assertTrue(memory.getBoolean("hint_switch", false));
        assertEquals(View.VISIBLE, next.originalImage.getVisibility());
        assertEquals(View.INVISIBLE, next.boardLayout.getVisibility());
        assertEquals(R.drawable.ic_eye_red, icon(next, R.id.hint_button));
        tap(next.findViewById(R.id.hint_button));
        assertFalse(memory.getBoolean("hint_switch", true));
        assertEquals(View.VISIBLE, next.boardLayout.getVisibility());
        assertEquals(View.INVISIBLE, next.originalImage.getVisibility());
    }

    @Test
    public void pickedBackgroundIsAppliedAndRestored() {
        JigsawGameActivity a = startGame(gameIntent(PUZZLE, 2, null, 0));
        tap(a.findViewById(R.id.background_button));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.backgroundRecycler);
        // Eleven backgrounds are offered.
        assertEquals(11, list.getAdapter().getItemCount());
        // The dialog's list must be laid out before it has rows to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, 2000);
        tap(list.getChildAt(3));
        TestSupport.idleUntil(() -> !a.backgroundDialog.isShowing());
        // The fourth row, index 3, stores its id ImageIds.ids[3] under bg.
        assertEquals(ImageIds.ids[3], a.getSharedPreferences("MAIN_PUZZLES", 0).getInt("bg", 0));
        Bitmap applied = ((BitmapDrawable) a.findViewById(R.id.background).getBackground()).getBitmap();
        JigsawGameActivity next = startGame(gameIntent(PUZZLE, 2, null, 0));
        Bitmap restored = ((BitmapDrawable) next.findViewById(R.id.background).getBackground()).getBitmap();
        // A new game rebuilds the same background from the stored id, and sameAs compares the two
        // pixel for pixel.
        assertTrue(applied.sameAs(restored));
    }

    @Test
    public void musicAndSoundButtonsToggleAndAreRemembered() {
        // Gives every media source default info, so the music player can prepare and play under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        JigsawGameActivity a = startGame(gameIntent(PUZZLE, 2, null, 0));
        assertTrue(MusicPlayer.player.isPlaying());
        tap(a.findViewById(R.id.music_button));
        // Music off releases the player entirely: the field is null rather than paused.
        assertNull(MusicPlayer.player);
        assertEquals(R.drawable.ic_music_double_red, icon(a, R.id.music_button));
        tap(a.findViewById(R.id.sound_button));
        assertEquals(R.drawable.ic_music_note_red, icon(a, R.id.sound_button));
        // With sound off, play does not even create a pool.
        SoundPlayer.pool = null;
        SoundPlayer.play(a, SoundPlayer.correctSound);
        assertNull(SoundPlayer.pool);

        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard honours both settings: no music starts, and its own sound button shows
        // sound off.
        assertNull(MusicPlayer.player);
        assertEquals(R.drawable.ic_music_note_red, icon(d, R.id.action_bar_sound_button));
        JigsawGameActivity next = startGame(gameIntent(PUZZLE, 2, null, 0));
        tap(next.findViewById(R.id.music_button));
        tap(next.findViewById(R.id.sound_button));
        // Both taps turn the settings back on, so music plays again.
        assertTrue(MusicPlayer.player.isPlaying());
        assertEquals(R.drawable.ic_music_note_white, icon(next, R.id.sound_button));
    }

    @Test
    public void homeSavesTheBoardAndTheDifficultyScreenContinuesIt() {
        // The clock starts at 7 s, which later lets a restarted game read below the saved time.
        JigsawGameActivity a = startGame(gameIntent(PUZZLE, 2, null, 7));
        PuzzlePiece middle = piece(a, tray(a).remainingPieces, 2, 1);
        PuzzlePiece other = piece(a, tray(a).remainingPieces, 3, 1);
        dragFromTray(a, middle);
        dropOnSlot(a, middle.solution);
        dragFromTray(a, other);
        dropOnSlot(a, a.puzzleBoard.slots[0][0]);
        tap(a.findViewById(R.id.home_button));
        // Home stops the clock before asking whether to save, so the time read here is the one
        // stored.
        assertFalse(a.timerRunning);
        int time = a.solveTime;
        tapDialog(R.id.tv_positive);
        Cursor saved = a.getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals(PUZZLE, saved.getString(saved.getColumnIndexOrThrow("PUZZLE")));
        assertEquals(2, saved.getInt(saved.getColumnIndexOrThrow("DIFFICULTY")));
        assertEquals(time, saved.getInt(saved.getColumnIndexOrThrow("SOLVETIME")));
        assertEquals(1, saved.getCount());
        saved.close();
        // Saving also finishes the game.
        assertTrue(a.isFinishing());

        DashboardActivity d = TestSupport.startNext(a, DashboardActivity.class);
        DifficultyFragment f = DifficultyTest.openDifficulty(d);
        assertEquals(d.getString(R.string.continue_game_text), f.startGameText.getText().toString());
        f.getView().findViewById(R.id.start_game_button_container).performClick();
        TestSupport.idle(600);
        // Continue sends the saved positions, so the new game opens with both pieces where they
        // were.
        JigsawGameActivity resumed = startGame(shadowOf(d).getNextStartedActivity());
        List<PuzzlePiece> placed = resumed.puzzleBoard.placedPieces;
        assertEquals(2, placed.size());
        assertEquals(13, tray(resumed).getItemCount());
        // The clock goes on from the saved time instead of zero.
        assertTrue(resumed.solveTime >= time);
        PuzzlePiece locked = piece(resumed, placed, 2, 1);
        PuzzlePiece grey = piece(resumed, placed, 3, 1);
        assertEquals(locked.solution, locked.position);
        assertFalse(boardView(resumed, locked).isEnabled());
        assertEquals(resumed.puzzleBoard.slots[0][0], grey.position);
        assertTrue(boardView(resumed, grey).isEnabled());
        assertNotNull(boardView(resumed, grey).getColorFilter());

        // Restarted, the continued game starts afresh.
        tap(resumed.findViewById(R.id.restart_button));
        tapDialog(R.id.done_btn);
        JigsawGameActivity again = startedAgain(resumed);
        assertTrue(again.puzzleBoard.placedPieces.isEmpty());
        // The restart clock begins at zero, below the saved time that started at 7 s.
        assertTrue(again.solveTime < time);
    }

    /** The game that replaced a, once its countdown has run. */
    static JigsawGameActivity startedAgain(JigsawGameActivity a) {
        // A restart replaces the activity, and GameState.INSTANCE.activity points to the newest
        // game. Waiting until it differs from a and has a board, then through the countdown,
        // yields the new game ready to play.
        TestSupport.idleUntil(() -> GameState.INSTANCE.activity != a && GameState.INSTANCE.activity.puzzleBoard != null);
        TestSupport.idle(3500);
        return GameState.INSTANCE.activity;
    }

    @Test
    public void restartAsksAndStartsAgainAndDontSaveStoresNothing() {
        JigsawGameActivity a = startGame(gameIntent(PUZZLE, 2, null, 0));
        dragFromTray(a, piece(a, tray(a).remainingPieces, 2, 1));
        dropOnSlot(a, a.puzzleBoard.slots[2][1]);
        tap(a.findViewById(R.id.restart_button));
        assertEquals(a.getString(R.string.reset_progress_dialog),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        tapDialog(R.id.done_btn);
        JigsawGameActivity again = startedAgain(a);
        assertTrue(again.puzzleBoard.placedPieces.isEmpty());
        assertEquals(15, tray(again).getItemCount());

        dragFromTray(again, piece(again, tray(again).remainingPieces, 2, 1));
        dropOnSlot(again, again.puzzleBoard.slots[2][1]);
        tap(again.findViewById(R.id.home_button));
        // The negative button leaves the provider with no saved game.
        tapDialog(R.id.tv_negative);
        Cursor saved = again.getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, saved.getCount());
        saved.close();
        TestSupport.startNext(again, DashboardActivity.class);
    }

    @Test
    public void onlyAllPiecesOnTheirSlotsCompleteThePuzzleAndTheResultGoesOn() {
        DefaultPreferences.getInstance().preferences.edit().putInt("points", 100).commit();
        // A saved game of this puzzle, which completion must delete.
        row(PuzzleContentProvider.CONTENT_URI, PUZZLE, 0);
        // The clock starts at 100, so the recorded time must exceed 100.
        JigsawGameActivity a = startGame(gameIntent(PUZZLE, 2, null, 100));
        Point[][] slots = a.puzzleBoard.slots;
        // Each piece goes to a wrong slot first, then from the board to its own: a piece alike to
        // one placed before would be taken for it there, and the puzzle would never be complete.
        while (!tray(a).remainingPieces.isEmpty()) {
            PuzzlePiece p = (PuzzlePiece) tray(a).remainingPieces.get(0);
            dragFromTray(a, p);
            dropOnSlot(a, p.solution.equals(slots[0][0]) ? slots[0][1] : slots[0][0]);
            // A piece on a wrong slot: the game goes on.
            assertTrue(a.timerRunning);
            assertEquals(View.GONE, a.findViewById(R.id.result_layer).getVisibility());

            ImageView view = boardView(a, p);
            // A 4 px upward move lifts the placed piece off the board into a new drag.
            touch(view, MotionEvent.ACTION_DOWN, 5, 5);
            touch(view, MotionEvent.ACTION_MOVE, 5, 1);
            dropOnSlot(a, p.solution);
        }
        TestSupport.idleUntil(() -> a.findViewById(R.id.next_buttons_container).getVisibility() == View.VISIBLE);
        assertFalse(a.timerRunning);
        int time = bestTime(a);
        assertTrue(time > 100);
        // The reward of 50 is added to 100 and kept in both GameState and preferences.
        assertEquals(150, GameState.INSTANCE.points);
        assertEquals(150, DefaultPreferences.getInstance().preferences.getInt("points", 0));
        Cursor saved = a.getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, saved.getCount());
        saved.close();
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_layer).getVisibility());
        assertEquals(a.getString(R.string.level_completed), text(a, R.id.jigsaw_title));
        // Difficulty reads rows by columns: 5 x 3.
        assertEquals(a.getString(R.string.difficulty_text) + ": 5 x 3", text(a, R.id.result_difficulty));
        // The time shows as 00:mm:ss, so 103 s would read 00:01:43.
        assertEquals(a.getString(R.string.time_text) + String.format(": 00:%02d:%02d", time / 60, time % 60), text(a, R.id.result_best_time));
        assertEquals(a.getString(R.string.reward_text) + ": 50", text(a, R.id.result_reward));

        // Continue opens the next puzzle of the category.
        tap(a.findViewById(R.id.continue_button));
        TestSupport.idleUntil(() -> GameState.INSTANCE.activity != a && GameState.INSTANCE.activity.puzzleBoard != null);
        // The next puzzle of the category, 02.jpg, opens with nothing placed.
        assertEquals("/android_asset/castles/02.jpg", GameState.INSTANCE.activity.filePath);
        assertTrue(GameState.INSTANCE.activity.puzzleBoard.placedPieces.isEmpty());
    }

    @Test
    public void bestTimeIsKeptOnlyWhenLowerAndTheLastPuzzleEndsTheCategory() {
        String last = "/android_asset/castles/03.jpg";
        // A best time of 50 is stored first for 03.jpg, which ends the category.
        row(PuzzleContentProvider.SCORES_URI, last, 50);
        JigsawGameActivity a = almostSolved(last, 100);
        complete(a);
        // Solving from 100 s leaves the lower 50 in place.
        assertEquals(50, bestTime(a));
        assertEquals(a.getString(R.string.category_completed), text(a, R.id.jigsaw_title));
        tap(a.findViewById(R.id.continue_button));
        TestSupport.startNext(a, DashboardActivity.class);

        JigsawGameActivity faster = almostSolved(last, 10);
        complete(faster);
        // Starting at 10 s beats 50. bestTime's single-row check shows that the row was replaced
        // rather than added.
        assertTrue(bestTime(faster) < 50);
    }
}
