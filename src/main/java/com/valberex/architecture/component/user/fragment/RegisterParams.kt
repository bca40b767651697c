/*
 * Carries the inputs for one registration and picks the registration method from which of them are
 * set.
 */
package com.valberex.architecture.component.user.fragment

import com.valberex.architecture.component.user.repository.domain.User

data class RegisterParams(
        val  user: User?,
        val  facebookToken: String?,
        val stravaCode: String?,
        val username: String?,
        val password: String?

) {
    /**
     * Facebook wins when both a token and a Strava code are set; with neither, EMAIL is returned
     * even if username or password is null.
     */
    fun type(): RegistrationType = when {
        facebookToken != null -> RegistrationType.FACEBOOK
        stravaCode != null -> RegistrationType.STRAVA
        else -> RegistrationType.EMAIL
    }

    enum class RegistrationType {
        FACEBOOK, STRAVA, EMAIL
    }
}
