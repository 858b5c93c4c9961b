/*
 * Serves five constraint kinds, chosen by an int. The constructor fetches the shared tracker for
 * that kind from TrackerRegistry. hasConstraint picks the WorkEntry field that the kind reads, and
 * isConstraintMet interprets the tracker's state. Types 2 and 3 share the network tracker and get
 * a NetworkState; types 0, 1 and 4 get a Boolean. A true result from isConstraintMet means the
 * work is still constrained.
 */
package app.constraints.controllers;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.NetworkType;

import app.work.constraints.NetworkState;
import app.work.executor.WorkExecutor;
import app.work.model.WorkEntry;
import app.work.trackers.BatteryLevelTracker;
import app.work.trackers.ChargingStateTracker;
import app.work.trackers.ConstraintTracker;
import app.work.trackers.NetworkConnectionTracker;
import app.work.trackers.StorageStateTracker;
import app.work.trackers.TrackerRegistry;

/**
 * A {@link ConstraintController} for one of several constraint types: types 0, 1 and 4 track
 * boolean states, type 2 a connected network and type 3 an unmetered network.
 */
public final class NetworkTypeController extends ConstraintController {

  public final int constraintType;

  public NetworkTypeController(
      @NonNull final Context context,
      @NonNull final WorkExecutor taskExecutor,
      int type) {
    super(selectTracker(context, taskExecutor, type));
    this.constraintType = type;
  }

  /**
   * Static so it can run inside the super() call, before constraintType is assigned.
   */
  private static ConstraintTracker selectTracker(Context context, WorkExecutor
      taskExecutor, int type){
    ConstraintTracker tracker;
    if( type == 1){
      tracker = (BatteryLevelTracker) TrackerRegistry.getInstance(context, taskExecutor).batteryTracker;
    }
    else if( type == 2 || type == 3){
      tracker = (NetworkConnectionTracker) TrackerRegistry.getInstance(context, taskExecutor).networkTracker;
    }
    else if( type == 4){
      tracker = (StorageStateTracker) TrackerRegistry.getInstance(context, taskExecutor).storageTracker;
    }
    else {
      // Type 0 lands here, and so does any value outside 1 to 4.
      tracker = (ChargingStateTracker) TrackerRegistry.getInstance(context, taskExecutor).chargingTracker;
    }
    return tracker;
  }

  @Override
  public final boolean hasConstraint(@NonNull final WorkEntry workSpec) {
    switch (constraintType){
      case 0:
        return workSpec.constraints.requiresCharging;
      case 1:
        return workSpec.constraints.requiresBatteryNotLow;
      case 2:
        return workSpec.constraints.networkType == NetworkType.CONNECTED;
      case 3: {
        final NetworkType type = workSpec.constraints.networkType;
        // TEMPORARILY_UNMETERED counts only from API R; on earlier versions only UNMETERED
        // matches.
        return (type == NetworkType.UNMETERED
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && type == NetworkType.TEMPORARILY_UNMETERED));
      }
      // Type 4 and any unlisted value read requiresStorageNotLow.
      default:
        return workSpec.constraints.requiresStorageNotLow;
    }
  }

  @Override
  public final boolean isConstraintMet(@NonNull final Object info) {
    switch (constraintType){
      case 2:
      case 3:
        return isNetworkConstraintMet((NetworkState) info);
      default:
        // dispatchState treats a null state as constrained before it gets here, so the unboxing
        // only ever sees a non-null Boolean.
        return isStateFalse((Boolean) info);
    }
  }

  /**
   * Constrained when the tracked condition is false; for example, a charging state of false
   * returns true.
   */
  public final boolean isStateFalse(Boolean value) {
    return !value;
  }

  public final boolean isNetworkConstraintMet(@NonNull final NetworkState state) {
    switch (constraintType){
      case 2:
        if (Build.VERSION.SDK_INT >= 26) {
          // From API 26 the network must also be validated; an unvalidated connection keeps the
          // work constrained.
          return !(state.connected && state.validated);
        } else {
          return !state.connected;
        }
      default:
        // Type 3: constrained unless connected and unmetered; for example, a connected metered
        // network returns true.
        return !(state.connected && !state.metered);
    }
  }
}
