/*
 * A plain domain object on top of BaseDomain that holds a user's profile data. Its inherited links
 * decide what stravaLinkStatus reports.
 */
package com.valberex.architecture.component.user.repository.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

public class User extends BaseDomain {

    public enum Gender {
        male, female
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * Reads the Strava state from the links this object carries, and connect_strava wins over
     * unlink_strava. A user with both links gets CAN_LINK, one with only unlink_strava gets
     * CAN_UNLINK, and one with neither gets UNLINK_DISABLED.
     */
    public ThirdPartyAccountLinkStatus stravaLinkStatus() {
        boolean hasConnectLink = getLink("connect_strava") != null;
        boolean hasUnlinkLink = getLink("unlink_strava") != null;

        if (hasConnectLink) {
            return ThirdPartyAccountLinkStatus.CAN_LINK;
        } else if (hasUnlinkLink) {
            return ThirdPartyAccountLinkStatus.CAN_UNLINK;
        } else {
            return ThirdPartyAccountLinkStatus.UNLINK_DISABLED;
        }
    }

    public enum ThirdPartyAccountLinkStatus {
        CAN_LINK, CAN_UNLINK, UNLINK_DISABLED
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Stored as given; a user whose birthday was never set reads back as 0.
     */
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    private String email;
    private String password;
    private String stravaCode;

    private String facebookToken;
    public String getEmail() {
        return email;
    }
    private long birthday;
    private UserVehicle vehicle;

    public UserVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(UserVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public long getBirthday() {
        return birthday;
    }
    private Gender gender;

    public Gender getGender() {
        return gender;
    }

    public void setStravaCode(String stravaCode) {
        this.stravaCode = stravaCode;
    }
}
