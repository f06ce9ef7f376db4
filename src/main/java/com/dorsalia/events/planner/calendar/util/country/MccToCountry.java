/*
 * Provides a fixed lookup from three-digit mobile country codes to lowercase two-letter country
 * codes, filled once when the class loads. Callers read countryByMcc directly. Because it is a raw
 * SparseArray, get returns Object and the result must be cast to String. A code that is not listed
 * yields null; for example, get(262) gives "de", while get(203) gives null.
 */
package com.dorsalia.events.planner.calendar.util.country;

import android.util.SparseArray;

public class MccToCountry {
    /**
     * SparseArray stores primitive int keys without boxing and finds a key by binary search over
     * its sorted key array. With fewer than 256 entries here, a lookup needs at most eight probes.
     */
    public static final SparseArray countryByMcc = new SparseArray<>();

    static {
        // Keys are inserted in strictly ascending order and none repeats. Each put therefore lands
        // after every existing key, nothing already stored has to shift, and no later put
        // overwrites an earlier one. Keep that order when adding rows. The leading digit groups
        // codes by region, and the 2xx rows here are European countries. Values are lowercase,
        // whereas Locale.getCountry() returns uppercase, so comparing the two needs a
        // case-insensitive check.
        countryByMcc.put(202, "gr");
        countryByMcc.put(204, "nl");
        countryByMcc.put(206, "be");
        countryByMcc.put(208, "fr");
        countryByMcc.put(212, "mc");
        countryByMcc.put(213, "ad");
        countryByMcc.put(214, "es");
        countryByMcc.put(216, "hu");
        countryByMcc.put(218, "ba");
        countryByMcc.put(219, "hr");
        countryByMcc.put(220, "rs");
        countryByMcc.put(222, "it");
        countryByMcc.put(225, "va");
        countryByMcc.put(226, "ro");
        countryByMcc.put(228, "ch");
        countryByMcc.put(230, "cz");
        countryByMcc.put(231, "sk");
        countryByMcc.put(232, "at");
        // Several codes map to one country; for example, 234 and 235 both give gb. Reversing the
        // table by country value therefore does not give a unique code.
        countryByMcc.put(234, "gb");
        countryByMcc.put(235, "gb");
        countryByMcc.put(238, "dk");
        countryByMcc.put(240, "se");
        countryByMcc.put(242, "no");
        countryByMcc.put(244, "fi");
        countryByMcc.put(246, "lt");
        countryByMcc.put(247, "lv");
        countryByMcc.put(248, "ee");
        countryByMcc.put(250, "ru");
        countryByMcc.put(255, "ua");
        countryByMcc.put(257, "by");
        countryByMcc.put(259, "md");
        countryByMcc.put(260, "pl");
        countryByMcc.put(262, "de");
        countryByMcc.put(266, "gi");
        countryByMcc.put(268, "pt");
        countryByMcc.put(270, "lu");
        countryByMcc.put(272, "ie");
        countryByMcc.put(274, "is");
        countryByMcc.put(276, "al");
        countryByMcc.put(278, "mt");
        countryByMcc.put(280, "cy");
        countryByMcc.put(282, "ge");
        countryByMcc.put(283, "am");
        countryByMcc.put(284, "bg");
        countryByMcc.put(286, "tr");
        countryByMcc.put(288, "fo");
        // ge already appears under 282, so this is a second code for the same value.
        countryByMcc.put(289, "ge");
        countryByMcc.put(290, "gl");
        countryByMcc.put(292, "sm");
        countryByMcc.put(293, "si");
        countryByMcc.put(294, "mk");
        countryByMcc.put(295, "li");
        countryByMcc.put(297, "me");
        // The 3xx range covers North America and the Caribbean.
        countryByMcc.put(302, "ca");
        countryByMcc.put(308, "pm");
        // The seven consecutive codes 310 through 316 all resolve to us.
        countryByMcc.put(310, "us");
        countryByMcc.put(311, "us");
        countryByMcc.put(312, "us");
        countryByMcc.put(313, "us");
        countryByMcc.put(314, "us");
        countryByMcc.put(315, "us");
        countryByMcc.put(316, "us");
        countryByMcc.put(330, "pr");
        countryByMcc.put(332, "vi");
        countryByMcc.put(334, "mx");
        countryByMcc.put(338, "jm");
        countryByMcc.put(340, "gp");
        countryByMcc.put(342, "bb");
        countryByMcc.put(344, "ag");
        countryByMcc.put(346, "ky");
        countryByMcc.put(348, "vg");
        countryByMcc.put(350, "bm");
        countryByMcc.put(352, "gd");
        countryByMcc.put(354, "ms");
        countryByMcc.put(356, "kn");
        countryByMcc.put(358, "lc");
        countryByMcc.put(360, "vc");
        countryByMcc.put(362, "cw");
        countryByMcc.put(363, "aw");
        countryByMcc.put(364, "bs");
        countryByMcc.put(365, "ai");
        countryByMcc.put(366, "dm");
        countryByMcc.put(368, "cu");
        countryByMcc.put(370, "do");
        countryByMcc.put(372, "ht");
        countryByMcc.put(374, "tt");
        countryByMcc.put(376, "tc");
        // The 4xx range covers Asia, including the Middle East.
        countryByMcc.put(400, "az");
        countryByMcc.put(401, "kz");
        countryByMcc.put(402, "bt");
        // 404 and 405 both give in.
        countryByMcc.put(404, "in");
        countryByMcc.put(405, "in");
        countryByMcc.put(410, "pk");
        countryByMcc.put(412, "af");
        countryByMcc.put(413, "lk");
        countryByMcc.put(414, "mm");
        countryByMcc.put(415, "lb");
        countryByMcc.put(416, "jo");
        countryByMcc.put(417, "sy");
        countryByMcc.put(418, "iq");
        countryByMcc.put(419, "kw");
        countryByMcc.put(420, "sa");
        countryByMcc.put(421, "ye");
        countryByMcc.put(422, "om");
        countryByMcc.put(423, "ps");
        countryByMcc.put(424, "ae");
        countryByMcc.put(425, "il");
        countryByMcc.put(426, "bh");
        countryByMcc.put(427, "qa");
        countryByMcc.put(428, "mn");
        countryByMcc.put(429, "np");
        // ae appears under 424, 430 and 431.
        countryByMcc.put(430, "ae");
        countryByMcc.put(431, "ae");
        countryByMcc.put(432, "ir");
        countryByMcc.put(434, "uz");
        countryByMcc.put(436, "tj");
        countryByMcc.put(437, "kg");
        countryByMcc.put(438, "tm");
        // 440 and 441 both give jp.
        countryByMcc.put(440, "jp");
        countryByMcc.put(441, "jp");
        countryByMcc.put(450, "kr");
        countryByMcc.put(452, "vn");
        countryByMcc.put(454, "hk");
        countryByMcc.put(455, "mo");
        countryByMcc.put(456, "kh");
        countryByMcc.put(457, "la");
        // 460 and 461 both give cn.
        countryByMcc.put(460, "cn");
        countryByMcc.put(461, "cn");
        countryByMcc.put(466, "tw");
        countryByMcc.put(467, "kp");
        countryByMcc.put(470, "bd");
        countryByMcc.put(472, "mv");
        // The 5xx range covers Oceania and maritime Southeast Asia.
        countryByMcc.put(502, "my");
        countryByMcc.put(505, "au");
        countryByMcc.put(510, "id");
        countryByMcc.put(514, "tl");
        countryByMcc.put(515, "ph");
        countryByMcc.put(520, "th");
        countryByMcc.put(525, "sg");
        countryByMcc.put(528, "bn");
        countryByMcc.put(530, "nz");
        countryByMcc.put(534, "mp");
        countryByMcc.put(535, "gu");
        countryByMcc.put(536, "nr");
        countryByMcc.put(537, "pg");
        countryByMcc.put(539, "to");
        countryByMcc.put(540, "sb");
        countryByMcc.put(541, "vu");
        countryByMcc.put(542, "fj");
        countryByMcc.put(543, "wf");
        countryByMcc.put(544, "as");
        countryByMcc.put(545, "ki");
        countryByMcc.put(546, "nc");
        countryByMcc.put(547, "pf");
        countryByMcc.put(548, "ck");
        countryByMcc.put(549, "ws");
        countryByMcc.put(550, "fm");
        countryByMcc.put(551, "mh");
        countryByMcc.put(552, "pw");
        countryByMcc.put(553, "tv");
        countryByMcc.put(555, "nu");
        // The 6xx range covers Africa.
        countryByMcc.put(602, "eg");
        countryByMcc.put(603, "dz");
        countryByMcc.put(604, "ma");
        countryByMcc.put(605, "tn");
        countryByMcc.put(606, "ly");
        countryByMcc.put(607, "gm");
        countryByMcc.put(608, "sn");
        countryByMcc.put(609, "mr");
        countryByMcc.put(610, "ml");
        countryByMcc.put(611, "gn");
        countryByMcc.put(612, "ci");
        countryByMcc.put(613, "bf");
        countryByMcc.put(614, "ne");
        countryByMcc.put(615, "tg");
        countryByMcc.put(616, "bj");
        countryByMcc.put(617, "mu");
        countryByMcc.put(618, "lr");
        countryByMcc.put(619, "sl");
        countryByMcc.put(620, "gh");
        countryByMcc.put(621, "ng");
        countryByMcc.put(622, "td");
        countryByMcc.put(623, "cf");
        countryByMcc.put(624, "cm");
        countryByMcc.put(625, "cv");
        countryByMcc.put(626, "st");
        countryByMcc.put(627, "gq");
        countryByMcc.put(628, "ga");
        countryByMcc.put(629, "cg");
        countryByMcc.put(630, "cd");
        countryByMcc.put(631, "ao");
        countryByMcc.put(632, "gw");
        countryByMcc.put(633, "sc");
        countryByMcc.put(634, "sd");
        countryByMcc.put(635, "rw");
        countryByMcc.put(636, "et");
        countryByMcc.put(637, "so");
        countryByMcc.put(638, "dj");
        countryByMcc.put(639, "ke");
        countryByMcc.put(640, "tz");
        countryByMcc.put(641, "ug");
        countryByMcc.put(642, "bi");
        countryByMcc.put(643, "mz");
        countryByMcc.put(645, "zm");
        countryByMcc.put(646, "mg");
        countryByMcc.put(647, "re");
        countryByMcc.put(648, "zw");
        countryByMcc.put(649, "na");
        countryByMcc.put(650, "mw");
        countryByMcc.put(651, "ls");
        countryByMcc.put(652, "bw");
        countryByMcc.put(653, "sz");
        countryByMcc.put(654, "km");
        countryByMcc.put(655, "za");
        countryByMcc.put(657, "er");
        countryByMcc.put(659, "ss");
        // The 7xx range covers Central and South America.
        countryByMcc.put(702, "bz");
        countryByMcc.put(704, "gt");
        countryByMcc.put(706, "sv");
        countryByMcc.put(708, "hn");
        countryByMcc.put(710, "ni");
        countryByMcc.put(712, "cr");
        countryByMcc.put(714, "pa");
        countryByMcc.put(716, "pe");
        countryByMcc.put(722, "ar");
        countryByMcc.put(724, "br");
        countryByMcc.put(730, "cl");
        countryByMcc.put(732, "co");
        countryByMcc.put(734, "ve");
        countryByMcc.put(736, "bo");
        countryByMcc.put(738, "gy");
        countryByMcc.put(740, "ec");
        countryByMcc.put(742, "gf");
        countryByMcc.put(744, "py");
        countryByMcc.put(746, "sr");
        countryByMcc.put(748, "uy");
        // This is the last and highest key. Codes above 750, and gaps inside the ranges such as
        // 203 or 749, return null from get.
        countryByMcc.put(750, "fk");
    }
}
