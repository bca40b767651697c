/*
 * Holds a Strava token response; each lateinit property throws if read before it is assigned.
 */
package com.valberex.architecture

class StravaResponse {
    lateinit var token_type: String
    lateinit var access_token: String
    lateinit var athlete: StravaAthlete
    var expires_at: Int = 0
    lateinit var refresh_token: String
    lateinit var state: String

    class StravaAthlete
}
