package com.unity3d.mediation.tracking

import okhttp3.Response

/** Tracking of requests. */
interface Tracker {
  /** Listener for the result of a tracking request. */
  interface Listener {
    /**
     * After the last retry, FINAL_RESULT delivers the last reason here as the message.
     */
    fun onFailure(exception: Exception)

    fun onResponse(response: Response)
  }
}
