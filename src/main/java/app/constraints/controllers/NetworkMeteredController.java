/*
 * Covers work whose network type is METERED and reads the tracker's NetworkState; as in
 * ConstraintController, a true result from isConstraintMet means the work stays constrained.
 */
package app.constraints.controllers;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Logger;
import androidx.work.NetworkType;

import app.work.constraints.NetworkState;
import app.work.model.WorkEntry;
import app.work.trackers.ConstraintTracker;

/**
 * A {@link ConstraintController} that tracks the metered network type constraint
 * {@link NetworkType#METERED}.
 */
public final class NetworkMeteredController extends ConstraintController {
  static {
    Logger.tagWithPrefix("NetworkMeteredCtrlr");
  }

  public NetworkMeteredController(@NonNull ConstraintTracker tracker) {
    super(tracker);
  }

  @Override
  public final boolean hasConstraint(@NonNull WorkEntry workSpec) {
    return workSpec.constraints.networkType == NetworkType.METERED;
  }

  @Override
  public final boolean isConstraintMet(@NonNull Object info) {
    final NetworkState state = (NetworkState) info;
    if (Build.VERSION.SDK_INT >= 26) {
      // From API 26 the work stays constrained unless the network is both connected and metered;
      // for example, a connected but unmetered network returns true.
      return !(state.connected && state.metered);
    } else {
      // Below API 26 only plain connectivity is checked.
      Logger.get().d();
      // Here a connected network of any kind returns false, so the work is released.
      return !state.connected;
    }
  }
}
