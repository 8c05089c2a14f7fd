package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.tracking.Tracker
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Schedules the attempts of tracking requests according to a [RetryConfig]. */
internal class RetryManager(private val config: RetryConfig) {
  /**
   * Daemon thread, so a pending attempt never keeps the JVM alive.
   */
  private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

  /**
   * Schedules attempt number [attempt], 0 for the first. Once no retry is left, a strategy
   * other than per-attempt fails the callback with the last [reason].
   */
  fun retry(onRetry: (Tracker.Listener) -> Unit, placementId: String, callback: Tracker.Listener,
            strategy: RetryConfig.RetryStrategy, attempt: Int, reason: String) {
    // A maxRetries of 2 schedules attempts 0, 1 and 2, and even attempt 0 waits the delay.
    if (attempt <= config.maxRetries) {
      executor.schedule({
        onRetry(RetryCallback(this, onRetry, placementId, callback, strategy, attempt))
      }, config.retryDelayMillis, TimeUnit.MILLISECONDS)
    } else if (strategy != RetryConfig.RetryStrategy.PER_ATTEMPT) {
      // Per-attempt delivery sends nothing more once the retries run out.
      callback.onFailure(Exception(reason))
    }
  }
}
