/*
 * Tests check which results reach the caller's listener under each retry strategy. track starts
 * attempt 0, and each scheduled attempt drops its listener into a blocking queue. The test answers
 * the attempts in turn with a timeout, a 503 and a chosen code, while callback records each
 * message or code in heard.
 */
package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.retrymanager.RetryConfig.RetryStrategy
import com.unity3d.mediation.tracking.Tracker
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test

class RetryManagerTest {
  private val listeners = LinkedBlockingQueue<Tracker.Listener>()
  private val heard = mutableListOf<String>()
  private val callback = object : Tracker.Listener {
    override fun onFailure(exception: Exception) { heard += "${exception.message}" }
    override fun onResponse(response: Response) { heard += "${response.code}" }
  }

  /**
   * Waits up to five seconds for the executor thread to deliver the next listener; the !! turns a
   * timeout into a test failure instead of a hang.
   */
  private fun next() = listeners.poll(5, TimeUnit.SECONDS)!!

  /**
   * Every code gets this message, so the 502 failure is expected to read "502 - Service
   * Unavailable".
   */
  private fun response(code: Int) = Response.Builder().code(code).message("Service Unavailable")
      .request(Request.Builder().url("http://localhost/").build()).protocol(Protocol.HTTP_1_1).build()

  private fun track(strategy: RetryStrategy, lastCode: Int) {
    // maxRetries 2 permits attempts 0, 1 and 2, exactly the three answered below, and a delay of 0
    // runs each one at once.
    RetryManager(RetryConfig(2, 0)).retry({ listeners.add(it) }, "id", callback, strategy, 0, "")
    next().onFailure(IOException("timeout"))
    next().onResponse(response(503))
    next().onResponse(response(lastCode))
  }

  @Test
  fun perAttemptForwardsEveryResultInOrder() {
    track(RetryStrategy.PER_ATTEMPT, 200)
    assertEquals(listOf("timeout", "503", "200"), heard)
  }

  @Test
  fun finalResultForwardsOnlySuccess() {
    track(RetryStrategy.FINAL_RESULT, 200)
    assertEquals(listOf("200"), heard)
  }

  @Test
  fun finalResultFailsOnceWithLastReason() {
    track(RetryStrategy.FINAL_RESULT, 502)
    assertEquals(listOf("502 - Service Unavailable"), heard)
  }
}
