package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.tracking.Tracker
import okhttp3.Response

/**
 * Listener for a single tracking attempt that schedules the next attempt on failure
 * and forwards results to the original callback according to the retry strategy.
 */
internal class RetryCallback(private val manager: RetryManager,
                             private val onRetry: (Tracker.Listener) -> Unit,
                             private val placementId: String,
                             private val callback: Tracker.Listener,
                             private val strategy: RetryConfig.RetryStrategy,
                             private val attempt: Int)
  :Tracker.Listener {
  /**
   * Event when the tracking request could not be completed. Schedules the next attempt and,
   * with the per-attempt strategy, forwards the failure to the callback.
   *
   * @param exception information regarding the error.
   */
  override fun onFailure(exception: Exception) {
    // The retry is scheduled before the callback hears of the failure, so the next attempt is
    // queued even if the callback throws. A null exception message becomes an empty reason string.
    manager.retry(onRetry, placementId, callback, strategy, attempt + 1, exception.message ?: "")
    if (strategy == RetryConfig.RetryStrategy.PER_ATTEMPT) {
      callback.onFailure(exception)
    }
  }

  /**
   * Event when a response was received for the tracking request. An unsuccessful response
   * schedules the next attempt; the response is forwarded to the callback when it is successful
   * or the per-attempt strategy is used.
   *
   * @param response Response object received for the request.
   */
  override fun onResponse(response: Response) {
    if (!response.isSuccessful) {
      // The reason reads "503 - Service Unavailable", or just "503" when the message is empty.
      manager.retry(
          onRetry,
          placementId,
          callback,
          strategy,
          attempt + 1,
          "${response.code}${if (response.message.isEmpty()) "" else " - ${response.message}"}")
    }
    // Under any strategy other than PER_ATTEMPT, only a successful response reaches the callback
    // here; unsuccessful ones are held back while the retry is scheduled.
    if (strategy == RetryConfig.RetryStrategy.PER_ATTEMPT || response.isSuccessful) {
      callback.onResponse(response)
    }
  }
}
