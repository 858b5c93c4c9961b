/*
 * Lets the user pick a difficulty for one puzzle image, then start the game or set the image as
 * wallpaper. onCreate reads the item path, default difficulty and reward from the arguments and
 * starts two cursor loaders: id 1 queries SCORES_URI and id 2 queries CONTENT_URI. onLoadFinished
 * fills arrays indexed by difficulty and, once the count reaches two, wires the seek bar.
 * onCreateView sizes the preview to the screen and attaches the click listeners. Other classes in
 * the package read and write the public fields directly, including dialog.
 */
package app.puzzle.ui;

import android.app.WallpaperManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.ViewAnimations;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import app.puzzle.GridClickListener;
import app.settings.DifficultySeekBarListener;
import audio.SoundPlayer;
import app.ui.EnsureDialog;
import utils.ScreenUtils;

import com.bumptech.glide.Glide;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

public class DifficultyFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

  public static final int DEFAULT_REQUEST_CODE = 0;

  public ScreenUtils sizeHelper;

  public View rootView;

  public LoaderManager loaderManager;
  /**
   * positions and savedSolveTimes come from loader 2, solveTimes from loader 1; each has 11 slots
   * indexed by a DIFFICULTY value from 0 to 10.
   */
  public String[] positions;
  public int[] savedSolveTimes;
  public int[] solveTimes;

  public EnsureDialog dialog;

  public ImageView puzzleImage;
  public TextView startGameText;
  public TextView wallpaperText;
  public SeekBar seekBar;

  public String puzzleItem;
  public int difficulty;
  public int reward;

  /**
   * Counts loader deliveries since the seek bar was last set up; it is reset to 0 once the count
   * passes 1.
   */
  public int loadCount;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments no loader starts, and puzzleItem, difficulty and reward keep their
    // defaults.
    if (getArguments() != null) {
      puzzleItem = getArguments().getString("item");
      difficulty = getArguments().getInt("difficulty");
      reward = getArguments().getInt("reward");
      loadCount = 0;
      loaderManager = LoaderManager.getInstance(this);
      // Ids 1 and 2 are the only ones onCreateLoader accepts; any other id throws.
      loaderManager.initLoader(1, null, this);
      loaderManager.initLoader(2, null, this);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_difficulty, container,
        false);
    // onDestroyView drops the item, and a view made again from the back stack comes without a
    // new onCreate, so the item is read from the arguments here too.
    if (getArguments() != null) {
      puzzleItem = getArguments().getString("item");
    }
    puzzleImage = rootView.findViewById(R.id.difficulty_puzzle_image);
    puzzleImage.layout(0, 0, 0, 0);
    seekBar = rootView.findViewById(R.id.difficulty_seek_bar);
    sizeHelper = new ScreenUtils();

    View buttons = rootView.findViewById(R.id.difficulty_buttons);
    // UNSPECIFIED specs give the views' natural heights.
    buttons.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int bh = buttons.getMeasuredHeight();
    View info = rootView.findViewById(R.id.difficulty_info_layer);
    info.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int ih = info.getMeasuredHeight();
    View seekbar = rootView.findViewById(R.id.difficulty_seekbar_layout);
    seekbar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int sh = seekbar.getMeasuredHeight();

    // Height left for the image once the other views are laid out.
    int spaceHeight = sizeHelper.getScreenSize(requireContext(), false) - bh * 2 - ih - sh;
    int fullWidth = sizeHelper.getScreenSize(requireContext(), true);
    // The image is at most 5/3 as tall as it is wide; a width of 1080 gives 1799 after truncation.
    // Against a 2200 screen with buttons 150, info 200 and seek bar 100, spaceHeight is 1600, so
    // 1600 is used.
    int imageHeight = (int) (fullWidth * 1.6666666F);
    int puzzleHeight = Math.min(imageHeight, spaceHeight);

    FragmentActivity activity = requireActivity();
    Glide.with(activity).load(puzzleItem).override(fullWidth, puzzleHeight).into(puzzleImage);

    puzzleImage.setVisibility(View.VISIBLE);
    startGameText = rootView.findViewById(R.id.difficulty_start_game_text);

    FrameLayout startGameContainer = rootView.findViewById(R.id.start_game_button_container);
    // Listener 0 plays the click delay and then launches the game through
    // DifficultyActionCallback.
    startGameContainer.setOnClickListener(new DifficultyClickListener(this, 0));
    ViewAnimations.startPulse(startGameText);

    FrameLayout wallpaperContainer = rootView.findViewById(R.id.difficulty_wallpaper_container);
    wallpaperText = rootView.findViewById(R.id.difficulty_wallpaper_text);
    wallpaperContainer.setOnClickListener(new GridClickListener(2, this, wallpaperContainer));

    return rootView;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Quotes are doubled so the path stays one SQL string literal.
    String sql = "PUZZLE = '" + (puzzleItem != null ? puzzleItem.replace("'", "''") : null) + "'";
    Loader<Cursor> loader = null;
    switch (id) {
      case 1:
        loader =
            new CursorLoader(requireContext(), PuzzleContentProvider.SCORES_URI, null, sql, null, null);
        break;
      case 2:
        loader =
            new CursorLoader(requireContext(), PuzzleContentProvider.CONTENT_URI, null, sql, null, null);
        break;
      default:
        break;
    }
    if( loader == null)
      throw new IllegalStateException("CursorLoader cannot be null. Loader ID: " + id);

    return loader;
  }

  @Override
  public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor)  {

    switch ( loader.getId() ){

      case 1:
        // A fresh array on each delivery drops earlier results; a DIFFICULTY above 10 throws
        // ArrayIndexOutOfBoundsException, and a repeated difficulty keeps the last row.
        solveTimes = new int[11];
        while (cursor.moveToNext()) {
          int difficulty = cursor.getInt(cursor.getColumnIndexOrThrow("DIFFICULTY"));
          int solveTime = cursor.getInt(cursor.getColumnIndexOrThrow("SOLVETIME"));
          solveTimes[difficulty] = solveTime;
        }
        loadCount++;
        break;
      case 2:
        // Positions and saved times are filled from the same row, so their slots always describe
        // the same saved game.
        positions = new String[11];
        savedSolveTimes = new int[11];
        while (cursor.moveToNext()) {
          int difficulty = cursor.getInt(cursor.getColumnIndexOrThrow("DIFFICULTY"));
          String pos = cursor.getString(cursor.getColumnIndexOrThrow("POSITIONS"));
          int solveTime = cursor.getInt(cursor.getColumnIndexOrThrow("SOLVETIME"));
          positions[difficulty] = pos;
          savedSolveTimes[difficulty] = solveTime;
        }
        loadCount++;
        break;
      default:
        break;
    }

    // Both loaders have delivered their data.
    if ( loadCount > 1) {
      // The old listener is removed before the new one is attached. Moving to the max first makes
      // the final setProgress a change, so the listener fires unless difficulty - 2 is already the
      // max; difficulty 5 ends at progress 3.
      seekBar.setOnSeekBarChangeListener(null);
      seekBar.setOnSeekBarChangeListener(new DifficultySeekBarListener(this));
      seekBar.setProgress(seekBar.getMax());
      seekBar.setProgress(difficulty - 2);
      loadCount = 0;
    }
  }

  @Override
  public void onLoaderReset(@NonNull Loader<Cursor> loader) {
  }

  /**
   * Needs fragment.dialog built by DifficultyActionCallback. The close button is hidden while the
   * image loads and is set; WallpaperSetTarget shows it again only when setting fails.
   */
  public void applyWallpaper(int target) {
    if (dialog.closeButton.getVisibility() == View.VISIBLE) {
      dialog.closeButton.setVisibility(View.INVISIBLE);
    }
    int dw = sizeHelper.getScreenSize(requireContext(), true);
    int dh = sizeHelper.getScreenSize(requireContext(), false);
    SoundPlayer.play(requireContext(), R.raw.stars);
    WallpaperManager wm = WallpaperManager.getInstance(requireContext());
    FragmentActivity activity = requireActivity();

    // The image is cropped to fill the full screen size, and the target receives the resulting
    // drawable.
    Glide.with(activity).load(puzzleItem).centerCrop().override(dw, dh)
        .into(new WallpaperSetTarget(this, wm, target));
  }

  @Override
  public void onDestroyView() {

    super.onDestroyView();

    // Views, loaded arrays and the item are dropped; dialog, difficulty and reward are kept, and
    // onCreateView reads the item again.
    rootView = null;
    loaderManager = null;
    puzzleImage = null;
    solveTimes = null;
    savedSolveTimes = null;
    positions = null;
    puzzleItem = null;

    if (seekBar != null) {
      seekBar.setOnSeekBarChangeListener(null);
      seekBar = null;
    }
    if (startGameText != null) {
      startGameText.setOnClickListener(null);
      startGameText = null;
    }
    if (wallpaperText != null) {
      wallpaperText.setOnClickListener(null);
      wallpaperText = null;
    }
  }

}
