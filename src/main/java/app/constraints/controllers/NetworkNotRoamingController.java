/*
 * Covers work whose network type is NOT_ROAMING and reads the tracker's NetworkState; a true
 * result means the work is still constrained.
 */
package app.constraints.controllers;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Logger;
import androidx.work.NetworkType;

import app.work.constraints.NetworkState;
import app.work.model.WorkEntry;
import app.work.trackers.ConstraintTracker;

public final class NetworkNotRoamingController extends ConstraintController {
  static {
    Logger.tagWithPrefix("NetworkNotRoamingCtrlr");
  }

  public NetworkNotRoamingController(@NonNull ConstraintTracker tracker) {
    super(tracker);
  }

  @Override
  public final boolean hasConstraint(@NonNull WorkEntry workSpec) {
    return workSpec.constraints.networkType == NetworkType.NOT_ROAMING;
  }

  @Override
  public final boolean isConstraintMet(@NonNull Object info) {
    final NetworkState state = (NetworkState) info;
    if (Build.VERSION.SDK_INT >= 24) {
      // From API 24 the work stays constrained unless the network is connected and not roaming;
      // for example, connected while roaming returns true.
      return !(state.connected && state.notRoaming);
    } else {
      // Below API 24 only plain connectivity is checked.
      Logger.get().d();
      // Here any connected network returns false, roaming or not.
      return !state.connected;
    }
  }
}
