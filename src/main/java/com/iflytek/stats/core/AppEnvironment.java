/*
 * Process-wide singleton that gathers and caches device and app identifiers for stats reports.
 * init stores the Context, reads the manifest meta-data, then calls each getter once to fill its
 * cache. It then copies the device serial and MMC CID into CommonRequestInfo.extraParams and sets
 * the initialized flag last. Getters that read the Context depend on init having run first. The
 * appId and channel setters take priority over meta-data when called before init, because
 * loadMetaData only fills fields that are still null.
 */
package com.iflytek.stats.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.assist.util.AssistLog;
import com.iflytek.assist.util.StringUtils;
import com.iflytek.assist.util.system.DisplayUtils;
import com.iflytek.assist.util.system.NetworkUtils;
import com.iflytek.assist.util.system.SerialUtils;
import com.iflytek.assist.util.system.TelephonyUtils;
import com.iflytek.http.api.CommonRequestInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AppEnvironment {
	private String macAddress;
	private String imei;
	private String appVersion;
	private String androidId;
	/**
	 * Cached result of SerialUtils.getCpuSerial; an empty string records a finished lookup that
	 * found nothing, so the lookup is not retried.
	 */
	private volatile String buildId;
	private String customData;
	private String userId;
	private String appId;
	private final String osName = "android";
	private String channel;

	/**
	 * Cached result of NetworkUtils.getLocalMacAddress; as with buildId, an empty string means the
	 * lookup already ran and found nothing.
	 */
	private String serialNumber;

	private Context context;
	/**
	 * Becomes true only at the end of init, after every cache was warmed and extraParams was
	 * handled; an exception from loadMetaData leaves it false.
	 */
	private volatile boolean initialized;

	private static AppEnvironment instance;
	/**
	 * Static, so every caller shares one description, and setDeviceDescription can replace it even
	 * before the instance exists.
	 */
	private static String deviceDescription;

	/**
	 * Lazily creates the single instance; synchronized so two threads calling it first cannot each
	 * create one.
	 */
	public static synchronized AppEnvironment getInstance() {
		if (instance == null) {
			instance = new AppEnvironment();
		}
		return instance;
	}

	private AppEnvironment() {
		androidId = "";
	}

	/**
	 * loadMetaData runs first, so an illegal meta-data value throws before any cache is filled.
	 * The getter calls that follow only warm their caches, and their return values are dropped.
	 */
	public void init(Context context) {
		this.context = context;
		loadMetaData();
		getAppVersion();
		getAndroidId();
        getImei();
        getMacAddress();
        getSerialNumber();
        getBuildId();
        getDeviceDescription();

        String serialNo = SerialUtils.getSerial();
        String mmcCid = SerialUtils.getMmcCid();
        Map<String, String> extraParams = new HashMap<String, String>();
        if (!StringUtils.isEmpty(serialNo)) {
            extraParams.put("serialno", serialNo);
        }
        if (!StringUtils.isEmpty(mmcCid)) {
            extraParams.put("sdid", mmcCid);
        }
        // The map is created only when at least one value was found and no map exists yet, so an
        // existing map, even an empty one, is left as it is and a repeated init adds nothing.
        if (!extraParams.isEmpty() && CommonRequestInfo.extraParams == null) {
            CommonRequestInfo.extraParams = new HashMap<String, String>();
            CommonRequestInfo.extraParams.putAll(extraParams);
        }
        initialized = true;
	}

	/**
	 * Returns the cached id if it is non-empty; otherwise tries Settings.Secure, then
	 * Settings.System. Failures are only logged, so the result may be null or empty, and the
	 * lookup then repeats on the next call.
	 */
	public String getAndroidId() {
		if (!TextUtils.isEmpty(androidId) ) {
			return androidId;
		}
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		} catch (Exception e){
			if (AssistLog.isEnabled()) {
				AssistLog.debug("AppEnvironment", "Exception " + e.getMessage());
			}
		}
		if (TextUtils.isEmpty(androidId)){
			try {
				androidId = Settings.System.getString(context.getContentResolver(), "android_id");
			} catch (Exception e){
				if (AssistLog.isEnabled()) {
					AssistLog.debug("AppEnvironment", "Exception " + e.getMessage());
				}
			}
		}
		
		if (AssistLog.isEnabled()) {
			AssistLog.debug("AppEnvironment", "value = " + androidId);
		}
		
		return androidId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
    }

	public String getUserId() {
		return userId;
    }

	public String getOsName() {
		return osName;
	}

	/**
	 * Caches TelephonyUtils.getSubscriberId. Because the check is for emptiness rather than null,
	 * a null or empty result is queried again on every call.
	 */
	public String getImei() {
		if (StringUtils.isEmpty(imei)) {
			imei = TelephonyUtils.getSubscriberId(context);
		}
		return imei;
	}

    /**
     * Caches TelephonyUtils.getDeviceId, with the same re-query rule as getImei.
     */
    public String getMacAddress() {
        if (StringUtils.isEmpty(macAddress)) {
			macAddress = TelephonyUtils.getDeviceId(context);
        }
        return macAddress;
    }

    /**
     * Unlike getImei, a null result becomes an empty string, so a failed lookup is cached and
     * never retried.
     */
    public String getSerialNumber() {
        if (serialNumber == null) {
			serialNumber = NetworkUtils.getLocalMacAddress();
			serialNumber = serialNumber == null ? "" : serialNumber;
        }
        return serialNumber;
    }

    public String getBuildId() {
        // buildId is volatile, but the check and the assignment are separate steps, so two threads
        // may both run the lookup; both store the same kind of value.
        if (buildId == null) {
			buildId = SerialUtils.getCpuSerial();
			buildId = buildId == null ? "" : buildId;
        }
        return buildId;
    }

    /**
     * Builds the description once as manufacturer|model|product|ANDROID<release>|resolution and
     * caches it in the static field.
     */
    public String getDeviceDescription() {
        if (StringUtils.isEmpty(deviceDescription)) {
			StringBuilder sb = new StringBuilder();
			sb.append(readBuildField("MANUFACTURER"));
			sb.append("|");
			sb.append(readBuildField("MODEL"));
			sb.append("|");
			sb.append(readBuildField("PRODUCT"));// 追加Android操作系统版本到build数据中，注意从Build中得到的类似于 2.3.3,需要改成  ANDROID2.3.3
			sb.append("|");
			sb.append("ANDROID");
			sb.append(Build.VERSION.RELEASE);

            int width = 0;
            int height = 0;
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
            if (metrics != null) {
				width = metrics.widthPixels;
				height = metrics.heightPixels;
            }
            String resolution;
            // The shorter side always comes first, so 1080x1920 portrait and 1920x1080 landscape
            // both give "1080*1920"; without metrics the result is "0*0".
            if (width < height) {
				resolution = width + "*" + height;
            } else {
				resolution = height + "*" + width;
            }
            sb.append("|");
			sb.append(resolution);
			deviceDescription = sb.toString();
        }
        return deviceDescription;
    }

    /**
     * Replaces the shared description; setting an empty value makes the next getDeviceDescription
     * rebuild it.
     */
    public static void setDeviceDescription(String des) {
        deviceDescription = des;
    }

	/**
	 * Reads versionName from the package manager and falls back to "1.1.0" on any exception. A
	 * null versionName is not cached, so it is looked up again on the next call.
	 */
	public String getAppVersion() {
		if (StringUtils.isEmpty(appVersion)) {
			try {
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
			} catch (Exception e) {
				appVersion = "1.1.0";
			}
		}
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

    /**
     * Reads a public static field of Build by reflection. A missing field or a null value throws
     * inside the try, so the method returns an empty string instead.
     */
    private String readBuildField(String key) {
        try {
			Field field = Build.class.getField(key);
			Build build = new Build();
			String value = "";
            if (field != null) {
				value = field.get(build).toString();
            }
            return value;
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
		// Empty or null ids are ignored, so this setter cannot clear an id that is already set.
		if (!StringUtils.isEmpty(appId)) {
			this.appId = appId;
		}
    }

    public boolean isInitialized() {
		return initialized;
	}

	/**
	 * 获取<application>中<meta-data>的name-value键值对
	 */
	private void loadMetaData() {
		// The whole block is skipped once both appId and channel are known, so the two URL keys
		// are only read while at least one of them is still missing.
		if (appId == null || channel == null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);

				if (null != appInfo && null != appInfo.metaData) {
					Bundle bundle = appInfo.metaData;
					String value;
					if (bundle.containsKey("IFLY_STATS_SERVER_URL")) {
						value = bundle.getString("IFLY_STATS_SERVER_URL");
						// A URL key that is present but empty aborts init with a RuntimeException
						// instead of keeping the default URL.
						if (StringUtils.isEmpty(value)) {
							throw new RuntimeException("url in meta-data is illegal");
						}
						ServerConfig.setServerUrl(value);
					}
					if (bundle.containsKey("IFLY_STATS_TEST_URL")) {
						value = bundle.getString("IFLY_STATS_TEST_URL");
						if (StringUtils.isEmpty(value)) {
							throw new RuntimeException("url in meta-data is illegal");
						}
						ServerConfig.setTestUrl(value);
					}
					if (null == appId && bundle.containsKey("IFLY_STATS_APP_ID")) {
						appId = bundle.getString("IFLY_STATS_APP_ID");
						// Bundle.getString returns null when the stored value is not a String, for
						// example a number that the manifest parsed as numeric, which is what this
						// exception reports.
						if (null == appId) {
							throw new RuntimeException("meta-data not support digital-only appId, def in strings.xml, or set in code!");
						}
					}
					if (null == channel && bundle.containsKey("IFLY_STATS_APP_CHANNEL")) {
						channel = bundle.getString("IFLY_STATS_APP_CHANNEL");
						if (null == channel) {
							throw new RuntimeException("meta-data not support digital-only channel, def in string.xml, or set in code!");
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If the app's own package cannot be found, the NameNotFoundException is wrapped
				// in an IllegalArgumentException with the original cause.
				throw new IllegalArgumentException(" get application info error! ", e);
			}
		}

	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		// As with setAppId, empty values are ignored.
		if (!StringUtils.isEmpty(channel)) {
			this.channel = channel;
		}
	}

	public String getCustomData() {
		return customData;
	}

	/**
	 * Returns the key of the current cell info from TelephonyUtils, or an empty string when it has
	 * none.
	 */
	public String getAdvertisingId() {
		TelephonyUtils.CellInfo info = TelephonyUtils.getCellInfo(context);
		return info != null ? info.toKey() : "";
	}

	/**
	 * Reports "wifi" when Wi-Fi is connected; otherwise returns whatever
	 * NetworkUtils.getNetworkType gives for the true flag.
	 */
	public String getNetworkType() {
		boolean isWifi = NetworkUtils.isWifiConnected(context);
		return isWifi ? "wifi" : NetworkUtils.getNetworkType(context, true);
	}

}
