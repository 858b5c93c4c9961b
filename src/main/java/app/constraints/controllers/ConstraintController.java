package app.constraints.controllers;

import androidx.work.Logger;

import app.work.constraints.ConstraintsMetListener;
import app.work.constraints.WorkConstraintsTracker;
import app.work.model.WorkEntry;
import app.work.trackers.ConstraintTracker;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A controller that tracks a specific constraint for a set of {@link WorkEntry}s.
 */
public abstract class ConstraintController {

  /**
   * Source of the state this controller reads; track registers this controller with it as a
   * listener.
   */
  public final ConstraintTracker tracker;

  /**
   * Ids of the work entries that carry this controller's constraint. Each track call rebuilds the
   * list.
   */
  public final ArrayList matchingIds = new ArrayList<>();

  /**
   * May be null, in which case dispatchState reports nothing.
   */
  public ConstraintsCallback callback;

  /**
   * Last tracker state seen; null until this controller first registers with the tracker.
   */
  public Object state;

  public ConstraintController(ConstraintTracker tracker) {
    this.tracker = tracker;
  }


  /**
   * Rebuilds matchingIds from the given entries. With no matches it leaves the tracker; otherwise
   * it joins it and reports the current state.
   */
  public final void track(Collection workSpecs) {
    matchingIds.clear();
    for (WorkEntry workSpec : (Collection<WorkEntry>) workSpecs) {
      if (hasConstraint(workSpec)) {
        matchingIds.add(workSpec.id);
      }
    }

    if (matchingIds.isEmpty()) {
      tracker.removeListener(this);
    } else {
      // Under the tracker lock, so only one caller can see itself as the first listener and start
      // tracking.
      synchronized (tracker.lock) {
        if (tracker.listeners.add(this)) {
          // The first listener starts the tracker with its initial state.
          if (tracker.listeners.size() == 1) {
            tracker.currentState = tracker.getInitialState();
            Logger logger = Logger.get();
            String.format("%s: initial state = %s", tracker.getClass().getSimpleName(), tracker.currentState);
            logger.d();
            tracker.startTracking();
          }
          state = tracker.currentState;
          dispatchState(callback, state);
        }
      }
    }

    // Runs on every call, so the callback also hears about a re-tracked set when this controller
    // was already listening.
    dispatchState(callback, state);
  }

  /**
   * Return true if work with this constraint should be considered constrained. False otherwise.
   *
   * @param value the tracker's current state.
   */
  public abstract boolean isConstraintMet(Object value);

  /**
   * Returns true if the {@link WorkEntry} has the associated constraint.
   *
   * @param workSpec to test the constraint against.
   */
  public abstract boolean hasConstraint(WorkEntry workSpec);

  /**
   * Does nothing when no entries match or there is no callback.
   */
  public final void dispatchState(ConstraintsCallback callback, Object state) {
    if (matchingIds.isEmpty() || callback == null) {
      return;
    }

    // A null state is treated as constrained, so work stays blocked until the tracker has
    // reported.
    if( state == null || isConstraintMet(state) )
      ((WorkConstraintsTracker) callback).notifyConstrained(matchingIds);
    else {
      WorkConstraintsTracker workTracker = (WorkConstraintsTracker)callback;
      // The lock is held across every isConstrained check and the listener call, so other holders
      // of the lock never see a partial pass. The listener may get an empty list.
      synchronized (workTracker.lock) {
        ArrayList constrainedWorkSpecIds = new ArrayList();
        for (String workSpecId : (ArrayList<String>) matchingIds) {
          if (workTracker.isConstrained(workSpecId)) {
            Logger logger = Logger.get();
            String.format("Constraints met for %s", workSpecId);
            logger.d();
            constrainedWorkSpecIds.add(workSpecId);
          }
        }
        ConstraintsMetListener listener = workTracker.listener;
        if (listener != null) {
          listener.onConstraintsMet(constrainedWorkSpecIds);
        }
      }
    }
  }
}
