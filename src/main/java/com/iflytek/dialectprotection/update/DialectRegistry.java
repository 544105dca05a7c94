/*
 * Maps a numeric area code to a named dialect. On its first call, findByCode builds a shared
 * static list, registering each dialect with the province or city codes it covers. It then returns
 * the first dialect in registration order whose codes match, or null when none does. Dialect
 * objects are built and filled only through the private helpers here, so the list cannot be
 * changed from outside.
 */
package com.iflytek.dialectprotection.update;

import java.util.ArrayList;

public class DialectRegistry extends DialectBase {

    private static ArrayList<Dialect> dialects;

    /**
     * Traced example: for 510104, no dialect lists it as a city, and 510104 / 10000 = 51 equals
     * the province given to "lmz", so "lmz" is returned. For 420100, the city list of "wuhanese"
     * matches exactly. The scan stops at the first hit, so registration order decides between
     * dialects that could both match.
     */
    public static Dialect findByCode(int code) {
        // One-time setup guarded only by this null check, so the list is filled once per process
        // by the first caller.
        if (dialects == null) {
            dialects = new ArrayList<>();
            createDialect("mandarin").addProvinces(11).register();

            // 四川
            createDialect("lmz").addProvinces(51).register();

            // 河南
            createDialect("henanese").addProvinces(41).register();

            // 东北
            createDialect("dongbeiese").addProvinces(21, 22, 23).register();

            // 天津
            createDialect("tianjinese").addProvinces(12).register();

            // 湖南
            createDialect("changshanese").addProvinces(43).register();

            // 山东
            createDialect("shandongnese").addProvinces(37).register();

            // 武汉
            createDialect("wuhanese").addCities(420100).register();

            // 安徽合肥
            createDialect("hefeinese").addCities(340100).register();

            createDialect("nanchangnese").addProvinces(36).register();

            // 闽南
            createDialect("minnanese").addCities(440500, 441500, 445100, 445200, 350100, 350500, 350600).register();

            createDialect("shanxinese").addProvinces(61).register();

            // 江苏 南京
            createDialect("nankinese").addCities(320100).register();

            createDialect("taiyuanese").addProvinces(14).register();

            // 上海人
            createDialect("shanghainese").addProvinces(31).register();

            // 贵州
            createDialect("guizhounese").addProvinces(52).register();

            createDialect("hakkanese").addCities(440200, 440300, 441300, 441400, 441600, 441800).register();

            createDialect("cantonese").addCities(440100, 440400, 440600, 440700, 440900, 440800, 441200, 441700, 441900, 442000, 445300).register();

            // 云南
            createDialect("yunnanese").addProvinces(53).register();

            // 河北
            createDialect("hebeinese").addProvinces(13).register();

            // 甘肃
            createDialect("gansunese").addProvinces(62).register();

            // 宁夏
            createDialect("ningxianese").addProvinces(64).register();

            createDialect("wanbeinese").addCities(340600, 341200, 340400, 340300).register();

            // 台湾省
            createDialect("taiwanese").addProvinces(68).register();
        }

        for (Dialect dialect : dialects) {
            if (dialect.matchesCode(code)) {
                return dialect;
            }
        }
        return null;
    }

    private static Dialect createDialect(String name) {
        return new Dialect(name);
    }

    /**
     * Holds one dialect's name and its codes: city codes are whole codes compared exactly, while
     * province codes are compared with the code divided by 10000.
     */
    public static final class Dialect {

        private final String name;

        private final ArrayList<Integer> provinceCodes;
        private final ArrayList<Integer> cityCodes;
        private final ArrayList<Integer> excludedCodes;

        private Dialect(String name) {
            provinceCodes = new ArrayList<>();
            cityCodes = new ArrayList<>();
            excludedCodes = new ArrayList<>();
            this.name = name;
        }

        private Dialect addProvinces(int... provinces) {
            for (int i : provinces) {
                provinceCodes.add(i);
            }
            return this;
        }

        private Dialect addCities(int... cities) {
            for (int i : cities) {
                cityCodes.add(i);
            }
            return this;
        }

        /**
         * Checks run in a fixed order. An exact city match returns true first, then an excluded
         * code returns false, and only then are provinces compared. An exclusion can therefore
         * remove a code from a province match but never from the city list. Example: 210203 /
         * 10000 = 21, which "dongbeiese" lists.
         */
        private boolean matchesCode(int code) {
            for (int i : cityCodes) {
                if (i == code) {
                    return true;
                }
            }
            for (int i : excludedCodes) {
                if (i == code) {
                    return false;
                }
            }
            for (int i : provinceCodes) {
                if (code / 10000 == i) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Appends to the static list, so it must run only inside the setup block of findByCode,
         * after the list exists.
         */
        private void register() {
            dialects.add(this);
        }

        public String getName() {
            return name;
        }
    }
}
