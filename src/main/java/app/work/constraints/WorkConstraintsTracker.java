/*
 * Holds a fixed set of seven constraint controllers: five NetworkTypeController instances with
 * different int arguments, plus a not-roaming and a metered controller, each given the
 * networkStateTracker from Trackers. replaceWorkSpecs has every controller track a new collection
 * of work specs and attaches this object as their callback; onConstraintChanged then forwards
 * changed id lists to the optional ConstraintsCallback. isConstrained checks one id against every
 * controller, and reset clears their ids and unregisters them from their trackers. All four
 * methods share one lock.
 */
package app.work.constraints;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.o_2;

import app.constraints.controllers.ConstraintController;
import app.constraints.controllers.ConstraintListener;
import app.constraints.controllers.NetworkMeteredController;
import app.constraints.controllers.NetworkNotRoamingController;
import app.constraints.controllers.NetworkTypeController;
import app.constraints.trackers.NetworkStateTracker;
import app.constraints.trackers.Trackers;
import app.work.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;

public final class WorkConstraintsTracker implements ConstraintListener {
	public static final int INITIAL_STATE;

	/**
	 * May be null; changes are then dropped.
	 */
	public final ConstraintsCallback listener;
	public final ConstraintController[] constraintControllers;
	public final Object lock;

	public WorkConstraintsTracker(@NonNull Context context, @NonNull TaskExecutor taskExecutor,
			@Nullable ConstraintsCallback listener) {
		Context appContext = context.getApplicationContext();
		this.listener = listener;
		this.constraintControllers = new ConstraintController[]{
				new NetworkTypeController(appContext, taskExecutor, 0),
				new NetworkTypeController(appContext, taskExecutor, 1),
				new NetworkTypeController(appContext, taskExecutor, 4),
				new NetworkTypeController(appContext, taskExecutor, 2),
				new NetworkTypeController(appContext, taskExecutor, 3),
				new NetworkNotRoamingController((NetworkStateTracker) Trackers.getInstance(appContext, taskExecutor).networkStateTracker),
				new NetworkMeteredController((NetworkStateTracker) Trackers.getInstance(appContext, taskExecutor).networkStateTracker)
		};
		// Guards the controllers' callbacks, id sets and the listener call for all public methods.
		this.lock = new Object();
	}

	public void replaceWorkSpecs(@NonNull Collection workSpecs) {
		synchronized (this.lock) {
			ConstraintController[] controllers;
			int count;
			int i;
			ConstraintController controller;
			controllers = this.constraintControllers;
			count = controllers.length;

			// First pass detaches each attached controller and dispatches its state with a null
			// callback, so every controller tracks the new specs while its callback is null.
			for (i = 0; i < count; ++i) {
				controller = controllers[i];
				if (controller.callback != null) {
					controller.callback = null;
					controller.dispatchState(null, controller.state);
				}
			}

			controllers = this.constraintControllers;
			count = controllers.length;

			for (i = 0; i < count; ++i) {
				controller = controllers[i];
				controller.track(workSpecs);
			}

			controllers = this.constraintControllers;
			count = controllers.length;

			// Reattached only after all controllers have tracked, each then dispatching its
			// current state to this.
			for (i = 0; i < count; ++i) {
				controller = controllers[i];
				if (controller.callback != this) {
					controller.callback = this;
					controller.dispatchState(this, controller.state);
				}
			}
		}
	}

	public void reset() {
		synchronized (this.lock) {
			ConstraintController[] controllers;
			int count;
			int i;
			ConstraintController controller;
			controllers = this.constraintControllers;
			count = controllers.length;

			for (i = 0; i < count; ++i) {
				controller = controllers[i];
				// Only controllers that track ids are cleared and removed as listeners of their
				// tracker.
				if (!controller.matchingIds.isEmpty()) {
					controller.matchingIds.clear();
					controller.tracker.removeListener(controller);
				}
			}
		}
	}

	@Override
	public void onConstraintChanged(@NonNull ArrayList<String> workSpecIds) {
		synchronized (this.lock) {
			if (this.listener != null) {
				this.listener.onConstraintsUpdated(workSpecIds);
			}
		}
	}

	public boolean isConstrained(@NonNull String workSpecId) {
		synchronized (this.lock) {
			ConstraintController[] controllers;
			int count;
			int i;
			ConstraintController controller;
			controllers = this.constraintControllers;
			count = controllers.length;

			// Returns false at the first controller whose state is non-null, accepted by
			// isConstraintMet and whose ids contain this one; true when none matches, including
			// before any state arrives.
			for (i = 0; i < count; ++i) {
				controller = controllers[i];
				Object state = controller.state;
				if (state != null && controller.isConstraintMet(state)
						&& controller.matchingIds.contains(workSpecId)) {
					o_2 logger = o_2.q();
					String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName());
					logger.d();
					return false;
				}
			}

			return true;
		}
	}

	static {
		INITIAL_STATE = 0;
		o_2.s("WorkConstraintsTracker");
	}
}
