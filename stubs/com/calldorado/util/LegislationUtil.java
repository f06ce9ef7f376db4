// Stand-in for the Calldorado SDK's US privacy-legislation helper: the US states with a consumer
// privacy law that gives a right to opt out of the sale of personal data, and the states offered to
// each kind of US user (a user in a state without such a law is shown no list).
package com.calldorado.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LegislationUtil {

    private LegislationUtil() {
    }

    public enum USALegislationUser {
        /** A US user in a state without a consumer privacy law. */
        USA,
        /** A US user who picks their state from the list. */
        USA_LEGISLATION_STATES
    }

    public enum UsaStates {
        CALIFORNIA("California"),
        COLORADO("Colorado"),
        CONNECTICUT("Connecticut"),
        DELAWARE("Delaware"),
        INDIANA("Indiana"),
        IOWA("Iowa"),
        KENTUCKY("Kentucky"),
        MARYLAND("Maryland"),
        MINNESOTA("Minnesota"),
        MONTANA("Montana"),
        NEBRASKA("Nebraska"),
        NEW_HAMPSHIRE("New Hampshire"),
        NEW_JERSEY("New Jersey"),
        OREGON("Oregon"),
        RHODE_ISLAND("Rhode Island"),
        TENNESSEE("Tennessee"),
        TEXAS("Texas"),
        UTAH("Utah"),
        VIRGINIA("Virginia"),
        NON_LEGISLATION_STATE("Other state");

        private final String stateName;

        UsaStates(String stateName) {
            this.stateName = stateName;
        }

        public String getStateName() {
            return stateName;
        }

        /** The state with this name; any other name gives NON_LEGISLATION_STATE. */
        public static UsaStates fromName(String name) {
            for (UsaStates state : values()) {
                if (state.stateName.equalsIgnoreCase(name)) {
                    return state;
                }
            }
            return NON_LEGISLATION_STATE;
        }
    }

    public static List<UsaStates> getStatesForUser(USALegislationUser user) {
        if (user != USALegislationUser.USA_LEGISLATION_STATES) {
            return Collections.emptyList();
        }
        List<UsaStates> states = new ArrayList<>();
        for (UsaStates state : UsaStates.values()) {
            if (state != UsaStates.NON_LEGISLATION_STATE) {
                states.add(state);
            }
        }
        return states;
    }
}
