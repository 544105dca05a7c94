package com.iflytek.stats.protocol.message.report;

import com.c.b.a.a_2;
import com.c.b.a.b_2;
import com.c.b.a.e;
import com.c.b.a.g;

public interface ReportMessages {

	/**
	 * 设备信息上报
	 * @param header {@link Protocol.CommonResponse}
	 * @param deviceInfo {@link ReportMessages.DeviceInfo}
	 */
	final class ReportRequest extends e {
		/**
		 * Field 1 on the wire; written only when non-null, and parsing allocates it on first sight
		 * of tag 10.
		 */
		public Protocol.CommonResponse header;		// 请求头
		public DeviceInfo deviceInfo;				// 设备信息

		public ReportRequest() {
			clear();
		}

		/**
		 * Resets every field to its unset state and returns this for chaining; setting a to -1
		 * discards any cached serialized size so it is recomputed after changes.
		 */
		public ReportRequest clear() {
			header = null;
			deviceInfo = null;
			a = -1;
			return this;
		}

		@Override
		public void a(b_2 output) throws b_2.a_2 {
			// Null fields are skipped entirely, so an empty request serializes to zero bytes of
			// its own fields.
			if (header != null) {
				output.a(1, header);
			}
			if (deviceInfo != null) {
				output.a(2, deviceInfo);
			}
			// Unknown fields kept by the base class are written after the known ones.
			super.a(output);
		}

		@Override
		protected int c() {
			int size = super.c();
			if (header != null) {
				size += b_2.b(1, header);
			}
			if (deviceInfo != null) {
				size += b_2.b(2, deviceInfo);
			}
			return size;
		}

		/**
		 * Reads tags until the end of input (tag 0) or an unskippable field. Existing nested
		 * messages are merged into rather than replaced.
		 */
		public ReportRequest mergeFrom(a_2 input) {
			while (true) {
				int tag = input.a();
				switch (tag) {
					case 0:
						return this;
					// Tag = field number << 3 | wire type; 10 is field 1 length-delimited (1 << 3
					// | 2), 18 is field 2.
					case 10:
						if (header == null) {
							header = new Protocol.CommonResponse();
						}
						input.a(header);
						break;
					case 18:
						if (deviceInfo == null) {
							deviceInfo = new DeviceInfo();
						}
						input.a(deviceInfo);
						break;
					default:
						// Any tag that cannot be skipped ends parsing and returns what was read so
						// far.
						if (!g.a(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		@Override
		public e a(a_2 input) {
			return mergeFrom(input);
		}

		/**
		 * Parses into a fresh instance, so nothing from an earlier message carries over.
		 */
		public static ReportRequest parseFrom(byte[] data) {
			return (ReportRequest) e.a(new ReportRequest(), data);
		}
	}


	/**
	 * 设备信息
	 * @param channel  	渠道编号
	 * @param appId    	APP_ID
	 * @param osName    操作系统名称
	 * @param osVersion	操作系统版本
	 * @param model		俗称的型号
	 * @param manufacturer 制造商
	 * @param deviceId	设备ID
	 * @param imei		国际移动设备识别码
	 * @param macAddress MAC地址
	 * @param serialNumber 序列号
	 * @param advertisingId 广告ID
	 * @param buildId	构建ID
	 * @param networkType 联网方式
	 * @param sdkVersion SDK版本号
	 * @param appVersion APP版本号
	 * @param extraInfo	额外属性
	 */
	final class DeviceInfo extends e {
		public String channel;
		public String appId;
		public String osName;
		public String osVersion;
		public String model;
		public String manufacturer;
		public String deviceId;
		public String imei;
		public String macAddress;
		public String serialNumber;
		public String advertisingId;
		public String buildId;
		public String networkType;
		public String sdkVersion;
		public String appVersion;
		public String extraInfo;

		public DeviceInfo() {
			clear();
		}

		/**
		 * Strings start as "" rather than null, which the write and size methods rely on: they
		 * call equals on every field without a null check.
		 */
		public DeviceInfo clear() {
			channel = "";
			appId = "";
			osName = "";
			osVersion = "";
			model = "";
			manufacturer = "";
			deviceId = "";
			imei = "";
			macAddress = "";
			serialNumber = "";
			advertisingId = "";
			buildId = "";
			networkType = "";
			sdkVersion = "";
			appVersion = "";
			extraInfo = "";
			a = -1;
			return this;
		}

		@Override
		public void a(b_2 output) throws b_2.a_2 {
			// An empty string is treated as unset and not sent, so a receiver cannot tell "" from
			// an absent field.
			if (!channel.equals("")) {
				output.a(1, channel);
			}
			if (!appId.equals("")) {
				output.a(2, appId);
			}
			if (!osName.equals("")) {
				output.a(3, osName);
			}
			if (!osVersion.equals("")) {
				output.a(4, osVersion);
			}
			if (!model.equals("")) {
				output.a(5, model);
			}
			if (!manufacturer.equals("")) {
				output.a(6, manufacturer);
			}
			if (!deviceId.equals("")) {
				output.a(7, deviceId);
			}
			if (!imei.equals("")) {
				output.a(8, imei);
			}
			if (!macAddress.equals("")) {
				output.a(9, macAddress);
			}
			if (!serialNumber.equals("")) {
				output.a(10, serialNumber);
			}
			if (!advertisingId.equals("")) {
				output.a(11, advertisingId);
			}
			if (!buildId.equals("")) {
				output.a(12, buildId);
			}
			if (!networkType.equals("")) {
				output.a(13, networkType);
			}
			if (!sdkVersion.equals("")) {
				output.a(14, sdkVersion);
			}
			if (!appVersion.equals("")) {
				output.a(15, appVersion);
			}
			if (!extraInfo.equals("")) {
				output.a(16, extraInfo);
			}
			super.a(output);
		}

		@Override
		protected int c() {
			int size = super.c();
			if (!channel.equals("")) {
				size += b_2.b(1, channel);
			}

			if (!appId.equals("")) {
				size += b_2.b(2, appId);
			}

			if (!osName.equals("")) {
				size += b_2.b(3, osName);
			}

			if (!osVersion.equals("")) {
				size += b_2.b(4, osVersion);
			}

			if (!model.equals("")) {
				size += b_2.b(5, model);
			}

			if (!manufacturer.equals("")) {
				size += b_2.b(6, manufacturer);
			}

			if (!deviceId.equals("")) {
				size += b_2.b(7, deviceId);
			}

			if (!imei.equals("")) {
				size += b_2.b(8, imei);
			}

			if (!macAddress.equals("")) {
				size += b_2.b(9, macAddress);
			}

			if (!serialNumber.equals("")) {
				size += b_2.b(10, serialNumber);
			}

			if (!advertisingId.equals("")) {
				size += b_2.b(11, advertisingId);
			}

			if (!buildId.equals("")) {
				size += b_2.b(12, buildId);
			}

			if (!networkType.equals("")) {
				size += b_2.b(13, networkType);
			}

			if (!sdkVersion.equals("")) {
				size += b_2.b(14, sdkVersion);
			}

			if (!appVersion.equals("")) {
				size += b_2.b(15, appVersion);
			}

			if (!extraInfo.equals("")) {
				size += b_2.b(16, extraInfo);
			}

			return size;
		}

		/**
		 * Tags follow field number n as n * 8 + 2, e.g. field 16 (extraInfo) is 130.
		 */
		public DeviceInfo mergeFrom(a_2 input) {
			while (true) {
				int tag = input.a();
				switch (tag) {
					// Placed first so that a failed skip falls through into case 0 and returns; a
					// successful skip breaks and keeps reading.
					default:
						if (g.a(input, tag)) {
							break;
						}
					case 0:
						return this;
					case 10:
						channel = input.d();
						break;
					case 18:
						appId = input.d();
						break;
					case 26:
						osName = input.d();
						break;
					case 34:
						osVersion = input.d();
						break;
					case 42:
						model = input.d();
						break;
					case 50:
						manufacturer = input.d();
						break;
					case 58:
						deviceId = input.d();
						break;
					case 66:
						imei = input.d();
						break;
					case 74:
						macAddress = input.d();
						break;
					case 82:
						serialNumber = input.d();
						break;
					case 90:
						advertisingId = input.d();
						break;
					case 98:
						buildId = input.d();
						break;
					case 106:
						networkType = input.d();
						break;
					case 114:
						sdkVersion = input.d();
						break;
					case 122:
						appVersion = input.d();
						break;
					case 130:
						extraInfo = input.d();
						break;
				}
			}
		}

		@Override
		public e a(a_2 input) {
			return mergeFrom(input);
		}
	}


	/**
	 * @param payload  	{@link Protocol.CommonRequest}
	 * @param code  	状态码
	 */
	final class ReportItem extends e {
		public Protocol.CommonRequest payload;
		public int code;

		public ReportItem() {
			clear();
		}

		public ReportItem clear() {
			payload = null;
			// Zero is the unset value, so code 0 is never written and reads back as 0.
			code = 0;
			a = -1;
			return this;
		}

		@Override
		public void a(b_2 output) throws b_2.a_2 {
			if (payload != null) {
				output.a(1, payload);
			}
			if (code != 0) {
				output.a(2, code);
			}
			super.a(output);
		}

		@Override
		protected int c() {
			int size = super.c();
			if (payload != null) {
				size += b_2.b(1, payload);
			}
			if (code != 0) {
				size += b_2.b(2, code);
			}
			return size;
		}

		public ReportItem mergeFrom(a_2 input) {
			while (true) {
				int tag = input.a();
				switch (tag) {
					case 0:
						return this;
					case 10:
						if (payload == null) {
							payload = new Protocol.CommonRequest();
						}
						input.a(payload);
						break;
					// Field 2 with varint wire type: 2 << 3 | 0 = 16.
					case 16:
						code = input.c();
						break;
					default:
						if (!g.a(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		@Override
		public e a(a_2 input) {
			return mergeFrom(input);
		}
	}
}
