package com.talrirex.mobile.operations;

import com.talrirex.mobile.logs.CLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Represents a simple operation queue. At most a given number of operations run
 * simultaneously; the others wait in a queue until a running operation completes.
 */
public class OperationManager {
  /**
   * With a max of 0, every operation waits forever. A negative max makes the HashSet constructor
   * throw.
   */
  private final int _maxSimultaneousOperations;
  private final Set<Operation> _runningOperations;
  private final LinkedList<Operation> _operationsWaitingQueue = new LinkedList<Operation>();

  public OperationManager(final int max) {
    _maxSimultaneousOperations = max;
    _runningOperations = new HashSet<Operation>(_maxSimultaneousOperations);
  }

  public void enqueueOperation(final Operation operation) {
    // An operation already running is launched again here, re-added to the set and notified twice.
    if (_runningOperations.size() < _maxSimultaneousOperations) {
      // Launch operation right away.
      _launchOperation(operation);
    } else if (!_operationsWaitingQueue.contains(operation)) {
      _operationsWaitingQueue.addLast(operation);
    }
  }

  public void cancelOperation(final Operation operation) {
    // Only waiting operations can be cancelled. A running one stays in the set until
    // onOperationCompleted.
    final boolean removedWithSuccess = _operationsWaitingQueue.remove(operation);
    if (!removedWithSuccess) {
      CLog.w("OperationManager: Operation (" + operation + ") was not in waiting queue.");
    }
  }

  private void _launchOperation(final Operation operation) {
    // Registered before the callback so that an operation completing synchronously inside
    // onAllowedToOperate is found and removed.
    _runningOperations.add(operation);
    operation.onAllowedToOperate(this);
  }

  /** Call this method when an operation can be considered finished. */
  public void onOperationCompleted(final Operation operation) {
    // A freed slot is handed to the oldest waiting operation only when the completed one was
    // actually running.
    if (!_runningOperations.remove(operation)) {
      CLog.w("OperationManager: Operation (" + operation + ") completed but not registered.");
    } else if (!_operationsWaitingQueue.isEmpty()) {
      _launchOperation(_operationsWaitingQueue.removeFirst());
    }
  }
}
