/*
 * Defines three protobuf-nano messages that share one pattern. clear sets every field to its empty
 * default and is run by each constructor; writeTo emits only non-empty fields in field-number
 * order; computeSerializedSize adds up exactly what writeTo would write; and mergeFrom reads tags
 * until the input ends. CommonRequest and CommonResponse each hold a repeated list of KeyValue,
 * written as nested length-delimited messages and read back through KeyValue.append. Classes
 * nested in an interface are implicitly public and static, so they are built without an outer
 * instance.
 */
package com.iflytek.stats.protocol.message.report;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Common header messages of the stats and update protocol (protobuf-nano). Strings are "" when unset
 * and are then not written, as in {@link ReportMessages}.
 */
public interface Protocol {

	/**
	 * 请求公共头: the client and device fields sent with every request.
	 */
	final class CommonRequest extends MessageNano {
		/**
		 * Fields go out as numbers 1 to 14 in declaration order; none may be null, because writeTo
		 * and computeSerializedSize call equals on each.
		 */
		public String appId;
		public String channel;
		public String macAddress;
		public String serialNumber;
		public String imei;
		public String osName;
		public String deviceDescription;
		public String appVersion;
		public String customData;
		public String buildId;
		public String androidId;
		public String advertisingId;
		public String networkType;
		public String userId;
		public KeyValue[] extras;

		public CommonRequest() {
			clear();
		}

		/**
		 * Setting cachedSize to -1 marks the size as not yet computed, so getSerializedSize calls
		 * computeSerializedSize again; returning this lets a reused message be cleared and
		 * refilled in one chain.
		 */
		public CommonRequest clear() {
			appId = "";
			channel = "";
			macAddress = "";
			serialNumber = "";
			imei = "";
			osName = "";
			deviceDescription = "";
			appVersion = "";
			customData = "";
			buildId = "";
			androidId = "";
			advertisingId = "";
			networkType = "";
			userId = "";
			// Sharing the zero-length EMPTY array works because mergeFrom never writes into it but
			// replaces it with a grown copy.
			extras = KeyValue.EMPTY;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			// A field equal to "" is skipped, so a receiver cannot tell an empty string from an
			// unset one; both read back as "".
			if (!appId.equals("")) {
				output.writeString(1, appId);
			}
			if (!channel.equals("")) {
				output.writeString(2, channel);
			}
			if (!macAddress.equals("")) {
				output.writeString(3, macAddress);
			}
			if (!serialNumber.equals("")) {
				output.writeString(4, serialNumber);
			}
			if (!imei.equals("")) {
				output.writeString(5, imei);
			}
			if (!osName.equals("")) {
				output.writeString(6, osName);
			}
			if (!deviceDescription.equals("")) {
				output.writeString(7, deviceDescription);
			}
			if (!appVersion.equals("")) {
				output.writeString(8, appVersion);
			}
			if (!customData.equals("")) {
				output.writeString(9, customData);
			}
			if (!buildId.equals("")) {
				output.writeString(10, buildId);
			}
			if (!androidId.equals("")) {
				output.writeString(11, androidId);
			}
			if (!advertisingId.equals("")) {
				output.writeString(12, advertisingId);
			}
			if (!networkType.equals("")) {
				output.writeString(13, networkType);
			}
			if (!userId.equals("")) {
				output.writeString(14, userId);
			}
			// Each extra becomes its own field-15 entry, in array order, which is the order
			// mergeFrom appends them back; an empty array writes nothing.
			for (KeyValue extra : extras) {
				output.writeMessage(15, extra);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Each condition here must match writeTo's; if a field were counted but not written,
			// or the reverse, the length prefix of an enclosing message would disagree with its
			// bytes.
			int size = super.computeSerializedSize();
			if (!appId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(1, appId);
			}
			if (!channel.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, channel);
			}
			if (!macAddress.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(3, macAddress);
			}
			if (!serialNumber.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(4, serialNumber);
			}
			if (!imei.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(5, imei);
			}
			if (!osName.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(6, osName);
			}
			if (!deviceDescription.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(7, deviceDescription);
			}
			if (!appVersion.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(8, appVersion);
			}
			if (!customData.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(9, customData);
			}
			if (!buildId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(10, buildId);
			}
			if (!androidId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(11, androidId);
			}
			if (!advertisingId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(12, advertisingId);
			}
			if (!networkType.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(13, networkType);
			}
			if (!userId.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(14, userId);
			}
			for (KeyValue extra : extras) {
				size += CodedOutputByteBufferNano.computeMessageSize(15, extra);
			}
			return size;
		}

		@Override
		public CommonRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				// A tag is the field number shifted left by three, OR the wire type; strings and
				// messages use type 2, so field 1 is 10, field 2 is 18 and field 15 is 15 × 8 + 2
				// = 122.
				int tag = input.readTag();
				switch (tag) {
					// readTag yields 0 when the input is used up, which is the normal end of a
					// top-level message.
					case 0:
						return this;
					// A string field seen twice keeps its last value, since each read overwrites
					// the field.
					case 10:
						appId = input.readString();
						break;
					case 18:
						channel = input.readString();
						break;
					case 26:
						macAddress = input.readString();
						break;
					case 34:
						serialNumber = input.readString();
						break;
					case 42:
						imei = input.readString();
						break;
					case 50:
						osName = input.readString();
						break;
					case 58:
						deviceDescription = input.readString();
						break;
					case 66:
						appVersion = input.readString();
						break;
					case 74:
						customData = input.readString();
						break;
					case 82:
						buildId = input.readString();
						break;
					case 90:
						androidId = input.readString();
						break;
					case 98:
						advertisingId = input.readString();
						break;
					case 106:
						networkType = input.readString();
						break;
					case 114:
						userId = input.readString();
						break;
					case 122:
						// Repeated entries accumulate: three field-15 entries in the input end as
						// a three-element array, added after any extras the message already held.
						extras = KeyValue.append(extras, input);
						break;
					default:
						// Tags not listed are skipped; parseUnknownField returns false on an
						// end-group tag, which ends this message as well.
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}
	}

	/**
	 * 响应公共头: retCode "000000" means success.
	 */
	final class CommonResponse extends MessageNano {
		public String retCode;
		public String retDesc;
		public KeyValue[] extras;

		public CommonResponse() {
			clear();
		}

		public CommonResponse clear() {
			retCode = "";
			retDesc = "";
			extras = KeyValue.EMPTY;
			cachedSize = -1;
			return this;
		}

		/**
		 * Same skipping rule as CommonRequest, but extras are field 3 here and are read back under
		 * tag 3 × 8 + 2 = 26.
		 */
		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (!retCode.equals("")) {
				output.writeString(1, retCode);
			}
			if (!retDesc.equals("")) {
				output.writeString(2, retDesc);
			}
			for (KeyValue extra : extras) {
				output.writeMessage(3, extra);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!retCode.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(1, retCode);
			}
			if (!retDesc.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, retDesc);
			}
			for (KeyValue extra : extras) {
				size += CodedOutputByteBufferNano.computeMessageSize(3, extra);
			}
			return size;
		}

		@Override
		public CommonResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10:
						retCode = input.readString();
						break;
					case 18:
						retDesc = input.readString();
						break;
					case 26:
						extras = KeyValue.append(extras, input);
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

	/**
	 * A key and its value, used for the extra parameters of the common headers.
	 */
	final class KeyValue extends MessageNano {
		/**
		 * Default for the extras of both headers; its length of zero makes the write and size
		 * loops do nothing.
		 */
		static final KeyValue[] EMPTY = new KeyValue[0];

		public String key;
		public String value;

		public KeyValue() {
			clear();
		}

		public KeyValue clear() {
			key = "";
			value = "";
			cachedSize = -1;
			return this;
		}

		/** Reads one more KeyValue from the input and returns the array with it appended. */
		static KeyValue[] append(KeyValue[] values, CodedInputByteBufferNano input) throws IOException {
			// The copy keeps existing entries and adds one null slot; for an array of length 2 the
			// result has length 3, and slot 2 gets the new message.
			KeyValue[] result = Arrays.copyOf(values, values.length + 1);
			result[values.length] = new KeyValue();
			// readMessage reads the length prefix and runs the new KeyValue's mergeFrom over just
			// that many bytes.
			input.readMessage(result[values.length]);
			return result;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (!key.equals("")) {
				output.writeString(1, key);
			}
			if (!value.equals("")) {
				output.writeString(2, value);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!key.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(1, key);
			}
			if (!value.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, value);
			}
			return size;
		}

		@Override
		public KeyValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10:
						key = input.readString();
						break;
					case 18:
						value = input.readString();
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
