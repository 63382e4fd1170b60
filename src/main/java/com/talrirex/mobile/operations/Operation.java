package com.talrirex.mobile.operations;

/**
 * Represents a generic operation. An operation is considered "alive" from the
 * moment you call {@link OperationManager#enqueueOperation} to the moment when you
 * call {@link OperationManager#onOperationCompleted}.
 */
public interface Operation {
  /**
   * Called when an Operation has been chosen and has passed in "running" state.
   */
  public void onAllowedToOperate(final OperationManager operationManager);
}
