package com.valberex.architecture.component.network.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * The API entry document served at the base URL. It carries only links: "login", "register",
 * "passwordrecovery" and "vehicleconfig".
 */
public class UserApiContext extends BaseDomain {
}
