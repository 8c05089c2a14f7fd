package com.unity3d.mediation.retrymanager

/** How many retries may follow the first attempt, and the delay before each attempt. */
class RetryConfig(val maxRetries: Int, val retryDelayMillis: Long) {
  /** What reaches the callback: every attempt's result, or only the final one. */
  enum class RetryStrategy { PER_ATTEMPT, FINAL_RESULT }
}
