/*
 * Protocol-buffer nano messages for the device report. Each class pairs writeTo with
 * computeSerializedSize, which must agree field for field, and mergeFrom, which reads tags until
 * the end of input and skips unknown tags. ReportRequest nests a Protocol.CommonResponse header
 * and a DeviceInfo holding sixteen string fields. ReportItem wraps a Protocol.CommonRequest
 * payload together with an int code. A field at its default value (null, empty string or zero) is
 * not written, so it costs no bytes.
 */
package com.iflytek.stats.protocol.message.report;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ReportMessages {

	/**
	 * 设备信息上报
	 * @param header {@link Protocol.CommonResponse}
	 * @param deviceInfo {@link ReportMessages.DeviceInfo}
	 */
	final class ReportRequest extends MessageNano {
		public Protocol.CommonResponse header;		// 请求头
		public DeviceInfo deviceInfo;				// 设备信息

		public ReportRequest() {
			clear();
		}

		/**
		 * Resets every field to its unset state and returns this for chaining; setting cachedSize to -1
		 * discards any cached serialized size so it is recomputed after changes.
		 */
		public ReportRequest clear() {
			header = null;
			deviceInfo = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			// Field numbers 1 and 2 must match tags 10 and 18 in mergeFrom and the numbers used in
			// computeSerializedSize; a null sub-message is simply left out.
			if (header != null) {
				output.writeMessage(1, header);
			}
			if (deviceInfo != null) {
				output.writeMessage(2, deviceInfo);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Mirrors writeTo: each non-null sub-message adds its tag, its length prefix and its
			// body, so the declared length equals the bytes actually written.
			int size = super.computeSerializedSize();
			if (header != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(1, header);
			}
			if (deviceInfo != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(2, deviceInfo);
			}
			return size;
		}

		public ReportRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				// A tag is the field number times 8 plus the wire type. Sub-messages use wire type
				// 2, so field 1 gives 10 and field 2 gives 18; readTag returns 0 at the end of
				// input.
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10:
						// An existing sub-message is reused and merged into, so repeated
						// occurrences of the field combine rather than replace each other.
						if (header == null) {
							header = new Protocol.CommonResponse();
						}
						input.readMessage(header);
						break;
					case 18:
						if (deviceInfo == null) {
							deviceInfo = new DeviceInfo();
						}
						input.readMessage(deviceInfo);
						break;
					default:
						// Unknown fields are skipped. When parseUnknownField returns false,
						// parsing stops and keeps the fields read so far.
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		/**
		 * Parses a complete byte array into a new instance; malformed data raises
		 * InvalidProtocolBufferNanoException.
		 */
		public static ReportRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new ReportRequest(), data);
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
	final class DeviceInfo extends MessageNano {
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

		public DeviceInfo clear() {
			// Fields default to empty strings, not null, because writeTo and computeSerializedSize
			// call equals on every field; callers must assign non-null values before serializing.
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
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			// Empty strings count as unset and are not written. Field numbers 1 to 16 follow the
			// declaration order and must stay in step with the tags in mergeFrom.
			if (!channel.equals("")) {
				output.writeString(1, channel);
			}
			if (!appId.equals("")) {
				output.writeString(2, appId);
			}
			if (!osName.equals("")) {
				output.writeString(3, osName);
			}
			if (!osVersion.equals("")) {
				output.writeString(4, osVersion);
			}
			if (!model.equals("")) {
				output.writeString(5, model);
			}
			if (!manufacturer.equals("")) {
				output.writeString(6, manufacturer);
			}
			if (!deviceId.equals("")) {
				output.writeString(7, deviceId);
			}
			if (!imei.equals("")) {
				output.writeString(8, imei);
			}
			if (!macAddress.equals("")) {
				output.writeString(9, macAddress);
			}
			if (!serialNumber.equals("")) {
				output.writeString(10, serialNumber);
			}
			if (!advertisingId.equals("")) {
				output.writeString(11, advertisingId);
			}
			if (!buildId.equals("")) {
				output.writeString(12, buildId);
			}
			if (!networkType.equals("")) {
				output.writeString(13, networkType);
			}
			if (!sdkVersion.equals("")) {
				output.writeString(14, sdkVersion);
			}
			if (!appVersion.equals("")) {
				output.writeString(15, appVersion);
			}
			if (!extraInfo.equals("")) {
				output.writeString(16, extraInfo);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// Must count exactly the fields that writeTo writes, with the same numbers, or the
			// length prefix of an enclosing message will not match the bytes that follow.
			if (!channel.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(1, channel);
			}

			if (!appId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, appId);
			}

			if (!osName.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(3, osName);
			}

			if (!osVersion.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(4, osVersion);
			}

			if (!model.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(5, model);
			}

			if (!manufacturer.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(6, manufacturer);
			}

			if (!deviceId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(7, deviceId);
			}

			if (!imei.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(8, imei);
			}

			if (!macAddress.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(9, macAddress);
			}

			if (!serialNumber.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(10, serialNumber);
			}

			if (!advertisingId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(11, advertisingId);
			}

			if (!buildId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(12, buildId);
			}

			if (!networkType.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(13, networkType);
			}

			if (!sdkVersion.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(14, sdkVersion);
			}

			if (!appVersion.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(15, appVersion);
			}

			if (!extraInfo.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(16, extraInfo);
			}

			return size;
		}

		public DeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					// The default branch comes first and falls through into case 0 when
					// parseUnknownField returns false, which ends the parse. Otherwise the unknown
					// field is skipped and the loop continues.
					default:
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
					case 0:
						return this;
					case 10:
						// Each read overwrites the earlier value, so a field that occurs twice
						// keeps its last occurrence.
						channel = input.readString();
						break;
					case 18:
						appId = input.readString();
						break;
					case 26:
						osName = input.readString();
						break;
					case 34:
						osVersion = input.readString();
						break;
					case 42:
						model = input.readString();
						break;
					case 50:
						manufacturer = input.readString();
						break;
					case 58:
						deviceId = input.readString();
						break;
					case 66:
						imei = input.readString();
						break;
					case 74:
						macAddress = input.readString();
						break;
					case 82:
						serialNumber = input.readString();
						break;
					case 90:
						advertisingId = input.readString();
						break;
					case 98:
						buildId = input.readString();
						break;
					case 106:
						networkType = input.readString();
						break;
					case 114:
						sdkVersion = input.readString();
						break;
					case 122:
						appVersion = input.readString();
						break;
					// Field 16 gives 16*8 + 2 = 130, which is at least 128, so its varint tag
					// takes two bytes, while the tags of fields 1 to 15 take one byte each.
					case 130:
						extraInfo = input.readString();
						break;
				}
			}
		}
	}


	/**
	 * @param payload  	{@link Protocol.CommonRequest}
	 * @param code  	状态码
	 */
	final class ReportItem extends MessageNano {
		public Protocol.CommonRequest payload;
		public int code;

		public ReportItem() {
			clear();
		}

		public ReportItem clear() {
			payload = null;
			// Zero is the default code, so writeTo omits it and a reader cannot tell code 0 from
			// an unset code.
			code = 0;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (payload != null) {
				output.writeMessage(1, payload);
			}
			// Written as int32, so a negative code takes ten bytes on the wire.
			if (code != 0) {
				output.writeInt32(2, code);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (payload != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(1, payload);
			}
			if (code != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, code);
			}
			return size;
		}

		public ReportItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10:
						// As in ReportRequest, an existing payload is merged into rather than
						// replaced.
						if (payload == null) {
							payload = new Protocol.CommonRequest();
						}
						input.readMessage(payload);
						break;
					// Tag 16 is field 2 with wire type 0, a varint: 2*8 + 0.
					case 16:
						code = input.readInt32();
						break;
					default:
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}
	}
}
